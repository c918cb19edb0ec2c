/*
 * Drives StockChart inside a real DailyGraphActivity under Robolectric, with the server stubbed by
 * AppTestSupport. Most tests build the activity with openGraph and feed the chart history rows
 * through onDataLoaded, in the six-element shape that the load helper builds. They then wait until
 * the chart's background work has produced its Close points before checking the renderer, the
 * series or the views. The last test instead uses the data the activity loads by itself, and
 * replays raw multi-touch events against the chart's drawn child view through the touch helper.
 */
package com.brivelio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.DailyGraphActivity;
import com.app.AppTestSupport;
import com.h.resource.Id;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockChartTest {

    /**
     * A rule, so each test runs against the stub server that AppTestSupport sets up; the
     * activities below load their data from it.
     */
    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void aRedrawStartsTheTimeRangeOverForTheNextPoints() throws Exception {
        DailyGraphActivity graph = openGraph();
        // The chart gets the activity's whole decor view as its root, which is the same tree that
        // holds the chart and no-data views read later.
        StockChart chart = new StockChart(graph.getWindow().getDecorView(), graph);

        load(chart, "[{\"time\":\"12/5/2025\",\"close\":10.5,\"volume\":100},{\"time\":\"16/5/2025\",\"close\":11.5,\"volume\":200}]");
        // The redraw between the two loads is the subject of this test: after it, the values read
        // below must come only from the second load's points and must not reach back to the dated
        // ones.
        chart.redraw();
        load(chart, "[{\"time\":\"10:00\",\"close\":11.0,\"volume\":10},{\"time\":\"10:15\",\"close\":11.5,\"volume\":20}]");

        // The day's two points and their two padded copies.
        assertEquals(((StockPoint) chart.points.get(0)).getTimeMillis(), chart.renderer.N(), 0);
        // Index 3 is the last of the four Close points, so N() and O() must equal the times of the
        // first and last points exactly (delta 0). Nothing from the earlier days of the dated load
        // may be left in them.
        assertEquals(((StockPoint) chart.points.get(3)).getTimeMillis(), chart.renderer.O(), 0);
    }

    @Test
    public void aSeriesInsertedBeforeOthersLeavesTheirNamesAndRenderersInStep() throws Exception {
        DailyGraphActivity graph = openGraph();
        StockChart chart = new StockChart(graph.getWindow().getDecorView(), graph);
        // Volume is added in green before any data arrives. The checks below expect it to keep
        // position 0, and expect Close, created by the first load, to come after it in red.
        chart.addSeries("Volume", Color.GREEN, -1, 0);

        load(chart, "[{\"time\":\"10:00\",\"close\":11.0,\"volume\":10},{\"time\":\"10:15\",\"close\":11.5,\"volume\":20}]");

        // Each series, looked up by name, must hold its own column of the first point: close 11.0
        // and volume 10. A mix-up of positions after the insert would swap them.
        assertEquals(11.0, chart.getSeriesByName("Close").b(0), 0);
        assertEquals(10, chart.getSeriesByName("Volume").b(0), 0);
        // Series and renderers are drawn pairwise by position.
        assertEquals(Color.GREEN, chart.renderer.a(0).getColor());
        assertEquals(Color.RED, chart.renderer.a(1).getColor());
    }

    @Test
    public void datedPointsKeepTheirCalendarYearAndAMalformedPointHidesTheChart() throws Exception {
        DailyGraphActivity graph = openGraph();
        StockChart chart = new StockChart(graph.getWindow().getDecorView(), graph);
        chart.setLabelFormatter(new SlashDateFormatter());

        // Four points already reach the count of four that load waits for. The date check below
        // allows a delta of 86400000 ms, which is 24 × 60 × 60 × 1000, or one day.
        // GregorianCalendar months are zero-based, hence Calendar.MAY rather than 5.
        load(chart, "[{\"time\":\"12/5/2025\",\"close\":10.5,\"volume\":100},{\"time\":\"13/5/2025\",\"close\":11.5,\"volume\":200},"
                + "{\"time\":\"14/5/2025\",\"close\":11.0,\"volume\":100},{\"time\":\"15/5/2025\",\"close\":12.0,\"volume\":300}]");

        // A point keeps the time of day it was made at, so it lies within a day of its date's start.
        assertEquals(new GregorianCalendar(2025, Calendar.MAY, 12).getTimeInMillis(), chart.renderer.N(), 86400000);
        // One label per point is expected, in date order. The formatter pads day and month, so
        // 12/5/2025 becomes 12/05/2025.
        assertEquals("[12/05/2025, 13/05/2025, 14/05/2025, 15/05/2025]", chart.renderer.getXLabels().values().toString());

        // The second point has no close.
        chart.redraw();
        // This row goes straight to onDataLoaded rather than through load, because load waits for
        // four Close points and this row is not expected to give them.
        chart.onDataLoaded(new ArrayList<Object>(Arrays.asList("title", new JSONArray(
                "[{\"time\":\"10:00\",\"close\":11.0,\"volume\":10},{\"time\":\"10:15\",\"volume\":20}]"), "11", "b", "b", "n")));
        // Only the queued tasks are drained here. The result shows in the views: the chart is
        // INVISIBLE rather than GONE, and the no-data text is VISIBLE.
        AppTestSupport.waitForTasks();
        assertEquals(View.INVISIBLE, graph.findViewById(Id.chart).getVisibility());
        assertEquals(View.VISIBLE, graph.findViewById(Id.textView_no_data).getVisibility());
    }

    @Test
    public void theFingerLeftAfterTheFirstLiftsIsFollowed() {
        DailyGraphActivity graph = openGraph();
        TextView display = graph.findViewById(Id.display_data);
        // A non-empty display text shows the activity's own data has arrived; draining the tasks
        // afterwards lets the chart finish building.
        AppTestSupport.waitUntil(() -> display.getText().length() > 0);
        AppTestSupport.waitForTasks();
        View chart = ((ViewGroup) graph.findViewById(Id.chart)).getChildAt(0);
        // One draw onto an offscreen bitmap of the view's own size, so that the chart has laid out
        // its plot area before any touch is mapped to a point.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The point (right, 20) is 20 px in from the right edge and 20 px down from the top, near
        // the top-right corner.
        float right = chart.getWidth() - 20;

        // Finger 0 goes down at the bottom-left corner.
        touch(chart, MotionEvent.ACTION_DOWN, new int[]{0}, 0, chart.getHeight());
        // Finger 1 joins at the top right. For POINTER_DOWN, the index of the new pointer is
        // packed into the action's pointer-index bits, here index 1.
        touch(chart, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[]{0, 1}, 0, chart.getHeight(), right, 20);
        // With no index bits, ACTION_POINTER_UP means index 0, so finger 0 lifts while finger 1
        // stays down.
        touch(chart, MotionEvent.ACTION_POINTER_UP, new int[]{0, 1}, 0, chart.getHeight(), right, 20);
        // Pointer 1 is now the only one, at index 0. The day's last close, 2485, is the top right.
        touch(chart, MotionEvent.ACTION_MOVE, new int[]{1}, right, 20);

        // The display must show the point under finger 1: the change 1.43% and the close 2485.
        assertEquals("1.43% 2485", display.getText().toString());
    }

    private static DailyGraphActivity openGraph() {
        // Signs in first, then opens the graph screen with the BNO and activity_id extras, passed
        // as given.
        AppTestSupport.signIn();
        return Robolectric.buildActivity(DailyGraphActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyGraphActivity.class)
                        .putExtra("BNO", "Rezef;604611").putExtra("activity_id", 5)).setup().get();
    }

    /** Dispatches a touch of the pointers with the given ids, at x and y in turn for each. */
    private static void touch(View view, int action, int[] ids, float... xy) {
        // xy holds an x and a y for each pointer, in the order of ids, so pointer i reads xy[2i]
        // and xy[2i+1]. Fewer than 2 × ids.length values throws ArrayIndexOutOfBoundsException.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. The remaining obtain arguments are: meta
        // state 0, button state 0, x and y precision 1, device id 0, edge flags 0, source
        // touchscreen, and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Hands the chart a history row as HistoryDataParser gives it, and waits for its points. */
    private static void load(StockChart chart, String points) throws Exception {
        chart.onDataLoaded(new ArrayList<Object>(Arrays.asList("title", new JSONArray(points), "11", "b", "b", "n")));
        // Waits for exactly four Close points; each call of load in this class passes data built
        // to reach that count.
        AppTestSupport.waitUntil(() -> chart.getSeriesByName("Close").size() == 4);
    }
}
