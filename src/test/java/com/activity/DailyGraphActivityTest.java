/*
 * Robolectric tests of the daily graph screen, each run under the server rule and starting from
 * AppTestSupport.signIn(). The screen is reached either by turning the indices screen to
 * landscape, which starts it with activity_id 5, or directly through openGraph, which also asks
 * for the lower chart. Robolectric only records a started intent, so each test builds the activity
 * from that intent. Text filled in after loading is awaited with waitUntil before any assertion
 * reads it.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.AppTestSupport;
import com.h.resource.Id;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyGraphActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void graphPageShowsTheSelectedPaperAndLandscapeShowsItsPeriods() {
        IndicesActivity indices = AppTestSupport.signIn();
        View page = indices.updater.pager.getChildAt(2);
        TextView title = page.findViewById(Id.textView_scroll_graph);

        // The title is filled after the paper's data loads, so the test waits for non-empty text
        // before comparing it.
        indices.updater.onSelected("Rezef;604611");
        AppTestSupport.waitUntil(() -> title.getText().length() > 0);

        assertEquals("North Bank 2485.00 +1.43%", title.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(Id.chart).getVisibility());
        assertEquals(View.GONE, page.findViewById(Id.textView_no_data).getVisibility());

        Intent opened = AppTestSupport.turnToLandscape(indices);
        // openGraph puts the same activity_id 5 in its intent, so both paths open the same screen.
        assertEquals(5, opened.getIntExtra("activity_id", -1));
        DailyGraphActivity graph = Robolectric.buildActivity(DailyGraphActivity.class, opened).setup().get();
        TextView display = graph.findViewById(Id.display_data);
        AppTestSupport.waitUntil(() -> display.getText().length() > 0);
        AppTestSupport.waitForTasks();

        assertEquals("North Bank 2485.00 +1.43%", display.getText().toString());
        // Opened from the indices, the graph has no volume chart.
        assertEquals(View.GONE, graph.findViewById(Id.lower_chart).getVisibility());

        graph.findViewById(Id.landscape_top_weekly).performClick();
        // The week's data has arrived once the display no longer shows the day's line.
        AppTestSupport.waitUntil(() -> !display.getText().toString().equals("North Bank 2485.00 +1.43%"));

        // The week's change is measured from its first close.
        assertTrue(display.getText().toString(), display.getText().toString().startsWith("North Bank 2485.00 +"));
        // The selected period tab is the one with a background; the daily tab loses its
        // background.
        assertNotNull(graph.findViewById(Id.landscape_top_weekly).getBackground());
        assertNull(graph.findViewById(Id.landscape_top_daily).getBackground());
        assertEquals(View.VISIBLE, graph.findViewById(Id.chart).getVisibility());

        // Turned back, the graph closes.
        Configuration portrait = new Configuration(graph.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The change is delivered by hand, as a copy of the current configuration set to portrait.
        graph.onConfigurationChanged(portrait);
        assertTrue(graph.isFinishing());
    }

    @Test
    public void touchShowsThePointWithItsVolumeAndAnUnknownPaperShowsNoData() {
        AppTestSupport.signIn();
        DailyGraphActivity graph = openGraph("Rezef;604611");
        TextView display = graph.findViewById(Id.display_data);
        AppTestSupport.waitUntil(() -> display.getText().length() > 0);
        AppTestSupport.waitForTasks();
        assertEquals(View.VISIBLE, graph.findViewById(Id.lower_chart).getVisibility());

        // The day's last close, 2485, is its highest: the top right corner of the plot.
        View chart = ((ViewGroup) graph.findViewById(Id.chart)).getChildAt(0);
        // The chart is drawn once into an offscreen bitmap before it is touched, so the touch is
        // matched against a drawn plot.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // 20 pixels in from the right and top edges hits the last and highest point.
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() - 20, 20);
        // While pressed, the display shows a whole number with .0 in parentheses, then the change
        // and the close, e.g. "(1234.0) 1.43% 2485"; the assertion message carries the actual
        // text.
        assertTrue(display.getText().toString(), display.getText().toString().matches("\\(\\d+\\.0\\) 1\\.43% 2485"));
        touch(chart, MotionEvent.ACTION_UP, chart.getWidth() - 20, 20);
        assertEquals("North Bank 2485.00 +1.43%", display.getText().toString());

        DailyGraphActivity unknown = openGraph("Rezef;999999");
        AppTestSupport.waitUntil(() -> unknown.findViewById(Id.textView_no_data).getVisibility() == View.VISIBLE);
        // Without data both charts are INVISIBLE, not GONE, and the no-data text is shown.
        assertEquals(View.INVISIBLE, unknown.findViewById(Id.chart).getVisibility());
        assertEquals(View.INVISIBLE, unknown.findViewById(Id.lower_chart).getVisibility());
    }

    @Test
    public void aPeriodThatFailsToLoadLeavesTheTabsWorking() {
        AppTestSupport.signIn();
        DailyGraphActivity graph = openGraph("Rezef;604611");
        TextView display = graph.findViewById(Id.display_data);
        AppTestSupport.waitUntil(() -> display.getText().length() > 0);
        AppTestSupport.waitForTasks();

        // The network is down while the week loads.
        AppTestSupport.stopServer();
        // With the server stopped, the week fails to load; the no-data text shows, and the monthly
        // tab below must still take the selection.
        graph.findViewById(Id.landscape_top_weekly).performClick();
        AppTestSupport.waitForTasks();
        assertEquals(View.VISIBLE, graph.findViewById(Id.textView_no_data).getVisibility());

        graph.findViewById(Id.landscape_top_monthly).performClick();
        assertNotNull(graph.findViewById(Id.landscape_top_monthly).getBackground());
        assertNull(graph.findViewById(Id.landscape_top_weekly).getBackground());
    }

    /** Screen 5 as the market information screen opens it, with the volume chart. */
    private static DailyGraphActivity openGraph(String bno) {
        // BNO names the paper, and EXTRA_SHOW_LOWER_CHART adds the volume chart that the landscape
        // path leaves GONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyGraphActivity.class)
                .putExtra("BNO", bno)
                .putExtra(DailyGraphActivity.EXTRA_SHOW_LOWER_CHART, true)
                .putExtra("activity_id", 5);
        return Robolectric.buildActivity(DailyGraphActivity.class, intent).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0; dispatchTouchEvent sends the
        // event through the view's full touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
