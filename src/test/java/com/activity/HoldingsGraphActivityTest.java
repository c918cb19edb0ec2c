/*
 * Robolectric tests of the landscape holdings pie. openPie reaches it as a user does: it signs in,
 * opens the holdings tab and turns it to landscape, which starts the pie with activity_id 11.
 * legend reads each adapter item as a PieChartValue and joins "title rawValue" pairs with ", ",
 * and label reads the text inside a button-bar part. One test taps a slice to open its
 * sub-categories and then goes back; the other changes the category and the account through the
 * spinners.
 */
package com.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.AppTestSupport;
import com.brivelio.PieChartValue;
import com.controller.CookieHelper;
import com.h.resource.Id;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoldingsGraphActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void landscapeHoldingsShowThePieAndASliceOpensItsSubCategories() {
        HoldingsGraphActivity pie = openPie();
        ListView legends = pie.findViewById(Id.legends);
        AppTestSupport.waitUntil(() -> legends.getAdapter().getCount() > 0);

        // At the top level the legend is by asset type; Shares 9,711.00 is the sum of its
        // sub-categories below: 2,982.00 + 4,576.50 + 2,152.50.
        assertEquals("Shares 9,711.00, Options 3.15", legend(legends));
        assertEquals("012-345678", label(pie, Id.BranchAccount));
        assertEquals("Asset type", label(pie, Id.Category));
        // The back control is hidden at the top level and shown inside a sub-category.
        assertEquals(View.GONE, pie.findViewById(Id.back).getVisibility());

        // Shares is the slice from 3 o'clock clockwise to almost all the way round.
        View chart = ((ViewGroup) pie.findViewById(Id.Piechart)).getChildAt(0);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The point at three quarters of the width and height lies below and right of the center,
        // just clockwise of 3 o'clock, inside the Shares slice.
        tap(chart, chart.getWidth() * 3 / 4f, chart.getHeight() * 3 / 4f);
        AppTestSupport.waitUntil(() -> legend(legends).startsWith("Banks"));

        assertEquals("Banks 2,982.00, Energy 4,576.50, Pharma 2,152.50", legend(legends));
        assertEquals(View.VISIBLE, pie.findViewById(Id.back).getVisibility());

        pie.findViewById(Id.back).performClick();
        AppTestSupport.waitUntil(() -> legend(legends).startsWith("Shares"));
        assertEquals(View.GONE, pie.findViewById(Id.back).getVisibility());
    }

    @Test
    public void categoryAndAccountSpinnersReloadThePie() {
        HoldingsGraphActivity pie = openPie();
        ListView legends = pie.findViewById(Id.legends);
        AppTestSupport.waitUntil(() -> legends.getAdapter().getCount() > 0);

        ((Spinner) pie.findViewById(Id.category_spinner_bar)).setSelection(1);
        AppTestSupport.waitUntil(() -> legend(legends).startsWith("Finance"));
        // By sector the same total splits differently: 2,982.00 + 6,729.00 + 3.15 = 9,714.15, the
        // Shares and Options totals together.
        assertEquals("Finance 2,982.00, Industry 6,729.00, Derivatives 3.15", legend(legends));
        assertEquals("Sector", label(pie, Id.Category));

        ((Spinner) pie.findViewById(Id.branch_account_spinner)).setSelection(1);
        // The exact legend of the second account shows that the account change reloads the pie
        // while Sector stays chosen.
        AppTestSupport.waitUntil(() -> legend(legends).equals("Finance 936.00, Services 8,054.00"));
        assertEquals("012-987654", CookieHelper.getInstance().branchAccount);
        assertEquals("012-987654", label(pie, Id.BranchAccount));
    }

    /** Holdings from the tab menu, turned to landscape. */
    private static HoldingsGraphActivity openPie() {
        IndicesActivity indices = AppTestSupport.signIn();
        HoldingsActivity holdings = AppTestSupport.openTab(indices, 1, HoldingsActivity.class);
        Intent opened = AppTestSupport.turnToLandscape(holdings);
        assertEquals(11, opened.getIntExtra("activity_id", -1));
        return Robolectric.buildActivity(HoldingsGraphActivity.class, opened).setup().get();
    }

    private static String legend(ListView legends) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = legends.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            PieChartValue value = (PieChartValue) adapter.getItem(i);
            // The raw value is printed with its grouping commas and two decimals.
            rows.add(value.getTitle() + " " + value.getRawValue());
        }
        return String.join(", ", rows);
    }

    private static String label(HoldingsGraphActivity pie, int part) {
        // part is a button-bar container; its text sits in the textView_button_bar child.
        return ((TextView) pie.findViewById(part).findViewById(Id.textView_button_bar)).getText().toString();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Releasing 50 ms after the press, at the same point, makes a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
