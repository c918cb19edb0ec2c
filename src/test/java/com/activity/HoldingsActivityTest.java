/*
 * Robolectric test of the holdings screen, plus helpers that EditActivityTest reuses. rows renders
 * every adapter item to text, waitForRows waits until both the adapter and the list hold the given
 * count, and openRowMenu taps a row's arrow and returns the dialog it opens. The test checks the
 * first account's rows, column switching, the account spinner, the row menu's trade and news items
 * and the landscape chart. Once the second account is chosen, the later steps all use its row 1.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.AppTestSupport;
import com.controller.CookieHelper;
import com.h.resource.Id;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HoldingsActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    /** The texts of the list's rows, one line of "left|center|right" per row. */
    static String rows(Activity screen) {
        ListView list = screen.findViewById(Id.listView1);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter, with no recycled view, so rows off
            // screen are listed too; the row's texts are trimmed and their newlines turned into
            // '|'.
            String row = AppTestSupport.texts(list.getAdapter().getView(i, null, list));
            rows.append(row.trim().replace('\n', '|')).append('\n');
        }
        return rows.toString();
    }

    static void waitForRows(Activity screen, int count) {
        ListView list = screen.findViewById(Id.listView1);
        // Both counts are needed, because openRowMenu and drag use child views, which exist only
        // after layout.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
    }

    /** Taps the arrow of the row and returns the row menu that opens. */
    static AlertDialog openRowMenu(Activity screen, int row) {
        ListView list = screen.findViewById(Id.listView1);
        list.getChildAt(row).findViewById(Id.imageView_column_arrow).performClick();
        AppTestSupport.waitForDialog(null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void holdingsOfTheChosenAccountAndTheirRowMenu() {
        HoldingsActivity holdings = AppTestSupport.openTab(AppTestSupport.signIn(), 1, HoldingsActivity.class);

        waitForRows(holdings, 4);
        assertEquals("+1.43|2485.00|North Bank\n+1.07|915.30|Delta Energy\n"
                + "+1.06|14350.00|Summit Pharma\n+12.50|31.50|Call 1850 Main 35\n", rows(holdings));
        // The center column's next field is the quantity, then the value at the last rate.
        holdings.findViewById(Id.textView_list_center_column).performClick();
        // After the second click, the center column shows the value at the last rate: North Bank's
        // 2485.00 becomes 2982.00. One click on the left column gives +210.00.
        holdings.findViewById(Id.textView_list_center_column).performClick();
        holdings.findViewById(Id.textView_list_left_column).performClick();
        assertTrue(rows(holdings), rows(holdings).startsWith("+210.00|2982.00|North Bank\n"));

        ((Spinner) holdings.findViewById(Id.spinner_bar)).setSelection(1);
        waitForRows(holdings, 2);
        // Choosing the second account stores it in CookieHelper as branchAccount and reloads the
        // list with that account's two papers.
        assertEquals("012-987654", CookieHelper.getInstance().branchAccount);
        assertEquals("-54.00|936.00|Harbor Bank\n+284.00|8054.00|Valley Telecom\n", rows(holdings));

        AlertDialog menu = openRowMenu(holdings, 1);
        // Item 0 opens TardeActivity and item 1 opens NewsActivity, each given the row's paper id;
        // the news intent is also marked as coming from the list.
        assertEquals(3, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        Intent trade = shadowOf(holdings).getNextStartedActivity();
        assertEquals(TardeActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals("Rezef;273011", trade.getStringExtra("filterId"));

        // The menu is opened again before the second item is clicked.
        shadowOf(openRowMenu(holdings, 1)).clickOnItem(1);
        Intent news = shadowOf(holdings).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("Rezef;273011", news.getStringExtra("filterName"));
        assertTrue(news.getBooleanExtra("cameFromList", false));

        // Turned to landscape, the screen opens the holdings chart at the chosen row's paper.
        Intent chart = AppTestSupport.turnToLandscape(holdings);
        // Landscape opens the chart on the paper of row 1, the row whose menu was used.
        assertEquals(HoldingsGraphActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("Rezef;273011", chart.getStringExtra("BNO"));
    }
}
