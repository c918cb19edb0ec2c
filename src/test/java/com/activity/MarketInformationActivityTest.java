/*
 * Robolectric tests of the paper list reached from the Market tab. Each test opens the list
 * through openMarket or an ActivityController and waits for three laid-out rows. It then works the
 * row arrow menu, the group spinner, the search button, or a pause and resume around the holdings
 * screen. The menu's third item switches between removing from and adding to the traced list, and
 * spinner entry 0 shows that list again. Later checks therefore read back changes made earlier in
 * the same test. Rows are found by their s2 name through IndicesActivityTest's helpers.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.AppTestSupport;
import com.h.resource.Id;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketInformationActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void rowMenuRemovesFromAndAddsToTheTracedList() {
        MarketInformationActivity market = openMarket();
        ListView list = market.findViewById(Id.listView1);
        AppTestSupport.waitUntil(() -> list.getChildCount() == 3);
        // The screen opens on the traced list, whose left bar button is titled My stocks.
        assertEquals("My stocks", IndicesActivityTest.barText(market, Id.button_bar_left));
        assertEquals(List.of("North Bank", "Delta Energy", "Valley Telecom"), IndicesActivityTest.column(list, "s2"));
        // The Edit screen reads these keys of the traced list's rows.
        for (String key : List.of("d50", "s45", "d46", "d44", "d13", "s2", "k", "s51", "f_f58_d48", "s57", "ub2", "f56", "ub1")) {
            // Only item 0 is checked, and only that each key is present.
            assertTrue(key, ((JSONObject) list.getAdapter().getItem(0)).has(key));
        }

        ShadowAlertDialog menu = rowMenu(list, "Delta Energy");
        // Each entry's text is taken from the view the menu's adapter builds at that position; on
        // a traced row, the third entry removes.
        assertEquals("Trade\nNews\nRemove from my stocks\n", AppTestSupport.texts(menu.getAdapter().getView(0, null, null))
                + AppTestSupport.texts(menu.getAdapter().getView(1, null, null))
                + AppTestSupport.texts(menu.getAdapter().getView(2, null, null)));
        // Removing Delta Energy shrinks the list from three to two and leaves the other rows in
        // their order.
        menu.clickOnItem(2);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("North Bank", "Valley Telecom"), IndicesActivityTest.column(list, "s2"));

        ((Spinner) market.findViewById(Id.spinner_bar)).setSelection(3);
        // Spinner position 3 is the Banks 5 group, whose rows include Harbor Bank.
        AppTestSupport.waitUntil(() -> IndicesActivityTest.column(list, "s2").contains("Harbor Bank"));
        assertEquals("Banks 5", IndicesActivityTest.barText(market, Id.button_bar_left));
        menu = rowMenu(list, "Harbor Bank");
        // On a paper that is not traced, the same third entry offers adding instead.
        assertEquals("Add to my stocks\n", AppTestSupport.texts(menu.getAdapter().getView(2, null, null)));
        menu.clickOnItem(2);
        // The add is treated as done once the list's progress bar is gone; the list itself is not
        // read here.
        AppTestSupport.waitUntil(() -> market.findViewById(Id.progressBar_listView1).getVisibility() == View.GONE);

        ((Spinner) market.findViewById(Id.spinner_bar)).setSelection(0);
        // Back on the traced list, the added Harbor Bank comes last, after the two papers left
        // from the removal.
        AppTestSupport.waitUntil(() -> IndicesActivityTest.column(list, "s2").contains("Valley Telecom")
                && IndicesActivityTest.column(list, "s2").contains("Harbor Bank"));
        assertEquals(List.of("North Bank", "Valley Telecom", "Harbor Bank"), IndicesActivityTest.column(list, "s2"));
    }

    @Test
    public void rowMenuOpensTradeAndNewsOfTheRowsPaper() {
        MarketInformationActivity market = openMarket();
        ListView list = market.findViewById(Id.listView1);
        AppTestSupport.waitUntil(() -> list.getChildCount() == 3);

        // Menu item 0 is Trade and item 1 is News; each starts a screen with the row's paper code
        // among its extras.
        rowMenu(list, "Delta Energy").clickOnItem(0);
        Intent trade = shadowOf(market).getNextStartedActivity();
        assertEquals(12, trade.getIntExtra("activity_id", -1));
        // Trade gets the paper code under filterId; News gets it under filterName with
        // cameFromList set.
        assertEquals("Rezef;1081124", trade.getStringExtra("filterId"));

        rowMenu(list, "Valley Telecom").clickOnItem(1);
        Intent news = shadowOf(market).getNextStartedActivity();
        assertEquals(7, news.getIntExtra("activity_id", -1));
        assertEquals("Rezef;273011", news.getStringExtra("filterName"));
        assertTrue(news.getBooleanExtra("cameFromList", false));
    }

    @Test
    public void searchResultIsTracedAndThePollShowsIt() {
        MarketInformationActivity market = openMarket();
        ListView list = market.findViewById(Id.listView1);
        AppTestSupport.waitUntil(() -> list.getChildCount() == 3);
        // The right bar button is the search button, shown while the traced list is on screen.
        View search = market.findViewById(Id.button_bar_right);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        Intent searchScreen = shadowOf(market).getNextStartedActivity();
        assertEquals(8, searchScreen.getIntExtra("activity_id", -1));
        // The search screen is not run: its OK result is delivered straight to this screen, with
        // the paper under EXTRA_BNO.
        shadowOf(market).receiveResult(searchScreen, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_BNO", "Rezef;1100007"));

        // The chosen paper is added at the end, growing the list from three to four with Summit
        // Pharma at index 3.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("Summit Pharma", IndicesActivityTest.column(list, "s2").get(3));

        ((Spinner) market.findViewById(Id.spinner_bar)).setSelection(1);
        AppTestSupport.waitUntil(() -> IndicesActivityTest.column(list, "s2").contains("Harbor Bank"));
        // INVISIBLE rather than GONE, so on a group list the button is hidden but still takes its
        // space in the bar.
        assertEquals(View.INVISIBLE, search.getVisibility());
    }

    @Test
    public void thePollShowsAPaperTracedElsewhereAfterTheListWasEmptied() {
        // The controller is kept so the test can pause and resume this screen around the holdings
        // step.
        ActivityController<MarketInformationActivity> controller = Robolectric.buildActivity(
                MarketInformationActivity.class, AppTestSupport.openTab(AppTestSupport.signIn(), 3)).setup();
        MarketInformationActivity market = controller.get();
        ListView list = market.findViewById(Id.listView1);
        AppTestSupport.waitUntil(() -> list.getChildCount() == 3);
        for (String name : List.of("North Bank", "Delta Energy", "Valley Telecom")) {
            // left is taken before each removal so the wait knows the count to expect; after the
            // loop, the traced list is empty.
            int left = list.getAdapter().getCount() - 1;
            rowMenu(list, name).clickOnItem(2);
            AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == left);
        }

        // The holdings screen traces a paper; back on the market screen, the poll brings it.
        controller.pause();
        // Tab 1 opens holdings, which shows four rows; item 2 of the third row's menu traces a
        // paper.
        HoldingsActivity holdings = AppTestSupport.openTab(market, 1, HoldingsActivity.class);
        HoldingsActivityTest.waitForRows(holdings, 4);
        shadowOf(HoldingsActivityTest.openRowMenu(holdings, 2)).clickOnItem(2);
        // waitForTasks lets the holdings request finish before the market screen resumes.
        AppTestSupport.waitForTasks();
        controller.resume();
        // The resumed screen's poll must refill the emptied list with exactly that paper.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("Summit Pharma"), IndicesActivityTest.column(list, "s2"));
    }

    /** Signs in and opens the Market tab from the options menu. */
    public static MarketInformationActivity openMarket() {
        return AppTestSupport.openTab(AppTestSupport.signIn(), 3, MarketInformationActivity.class);
    }

    /** Taps the row's arrow and returns the menu it shows. */
    private static ShadowAlertDialog rowMenu(ListView list, String name) {
        IndicesActivityTest.row(list, name).findViewById(Id.imageView_column_arrow).performClick();
        // isShowing is checked too, because getLatestDialog can still return an earlier menu that
        // has already closed.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
    }
}
