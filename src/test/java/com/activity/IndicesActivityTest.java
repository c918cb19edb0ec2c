/*
 * Robolectric tests for the screen that AppTestSupport.signIn returns: each test signs in, waits
 * for the three-row list to be laid out, then taps row arrows, quick links or headers, or presses
 * back. The tests then check the started intents, the list order or the exit dialog. The static
 * helpers column, row and barText read adapter JSON, laid-out row views and button-bar captions.
 * MarketInformationActivityTest reuses all three, so changing how they look things up changes
 * those tests too.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppTestSupport;
import com.h.resource.Id;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndicesActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void rowArrowAndQuickLinkOpenMarketInformationOfTheirGroup() {
        IndicesActivity indices = AppTestSupport.signIn();
        ListView list = indices.findViewById(Id.listView1);
        // Sign-in can return before the list is filled, so the test polls until three child views
        // are laid out before reading any row.
        AppTestSupport.waitUntil(() -> list.getChildCount() == 3);
        // column reads the adapter's JSON items, so this pins the order the groups arrive in,
        // before any sort.
        assertEquals(List.of("Main 35", "Large 125", "Banks 5"), column(list, "f15_s5"));

        // The arrow inside the row, not the row itself, starts the next screen;
        // getNextStartedActivity consumes the intent, so the later quick-link check sees only its
        // own.
        row(list, "Large 125").findViewById(Id.imageView_column_arrow).performClick();
        Intent opened = shadowOf(indices).getNextStartedActivity();
        assertEquals(6, opened.getIntExtra("activity_id", -1));
        // Building the market screen from the captured intent shows its extras are enough for that
        // screen to load six papers and to title its left bar button with the group's name.
        MarketInformationActivity market = Robolectric.buildActivity(MarketInformationActivity.class, opened)
                .setup().get();
        ListView papers = market.findViewById(Id.listView1);
        AppTestSupport.waitUntil(() -> papers.getAdapter().getCount() == 6);
        assertEquals("Large 125", barText(market, Id.button_bar_left));

        ViewGroup links = indices.findViewById(Id.layout_indices_quick_links);
        // texts ends each text with a newline, hence the trailing \n; the second child, Options,
        // is the one clicked next.
        assertEquals("My stocks\nOptions\n", AppTestSupport.texts(links));
        links.getChildAt(1).performClick();
        opened = shadowOf(indices).getNextStartedActivity();
        assertEquals(6, opened.getIntExtra("activity_id", -1));
        // The quick link passes its filter as string extras, while the row arrow's intent is
        // checked here only for activity_id.
        assertEquals("4", opened.getStringExtra("filterId"));
        assertEquals("Options", opened.getStringExtra("filterName"));
    }

    @Test
    public void headersSortByTheirNumbersAndTapSwitchesTheirField() {
        IndicesActivity indices = AppTestSupport.signIn();
        ListView list = indices.findViewById(Id.listView1);
        AppTestSupport.waitUntil(() -> list.getChildCount() == 3);
        TextView change = indices.findViewById(Id.textView_list_left_column);

        // "+1.14%", "+0.67%", "-0.72%": the percent sign is dropped before comparing.
        change.performLongClick();
        // Two long clicks on the same header give opposite orders of the three groups, so both
        // sort directions are pinned, not just one.
        assertEquals(List.of("Banks 5", "Main 35", "Large 125"), column(list, "f15_s5"));
        change.performLongClick();
        assertEquals(List.of("Large 125", "Main 35", "Banks 5"), column(list, "f15_s5"));

        TextView rate = indices.findViewById(Id.textView_list_center_column);
        // A short tap on the center header switches the column's field instead of sorting it.
        rate.performClick();
        // The condition holds at once, but it still goes through waitUntil once before the header
        // and the cell are read.
        AppTestSupport.waitUntil(() -> true);
        assertEquals("Turnover", rate.getText().toString());
        // After the switch, the Large 125 row's center cell shows turnover, with thousands
        // separators.
        assertEquals("2,380,000\n", AppTestSupport.texts(row(list, "Large 125").findViewById(Id.textView_column_center)));
    }

    @Test
    public void exitDialogNoKeepsTheScreen() {
        IndicesActivity indices = AppTestSupport.signIn();

        // Back on this screen opens an exit dialog rather than finishing; its negative button must
        // close the dialog and leave the activity running.
        indices.onBackPressed();
        // No dialog was shown before, so null is passed as the earlier dialog to wait past.
        AppTestSupport.waitForDialog(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertFalse(indices.isFinishing());
    }

    /**
     * Walks every adapter item, including rows that are not laid out, in adapter order; optString
     * does not throw when an item lacks the key.
     */
    static List<String> column(ListView list, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(((JSONObject) list.getAdapter().getItem(i)).optString(key));
        }
        return values;
    }

    /** The shown row whose texts include the text. */
    static View row(ListView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        // Matching the text plus a newline keeps "Main" from matching a longer text such as "Main
        // 35".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text + "\n")) {
                return list.getChildAt(i);
            }
        }
        // Fails the test, naming the missing text, rather than returning null.
        throw new AssertionError("no row " + text);
    }

    static String barText(Activity activity, int button) {
        // The bar button is a layout; its caption is the textView_button_bar view inside it.
        return ((TextView) activity.findViewById(button).findViewById(Id.textView_button_bar)).getText().toString();
    }
}
