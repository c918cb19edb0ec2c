/*
 * Robolectric tests of the paper search screen. One test opens it for a result from the trade tab
 * and feeds the chosen paper back into the trade screen. The others build it directly and pick
 * categories on the wheels that the right bar button shows. The private search helper types a
 * query and sends an enter key-down, which starts the search; results are counted on the ListView.
 * A chosen paper comes back in the result intent, with its code under EXTRA_BNO.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.AppTestSupport;
import com.h.resource.Id;
import com.h.resource.ResourceIds;

import kankan.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void chosenPaperLoadsInTheTradeScreen() {
        IndicesActivity indices = AppTestSupport.signIn();
        TardeActivity trade = AppTestSupport.openTab(indices, 0, TardeActivity.class);
        // Before any search, the trade screen shows its no-paper text.
        assertEquals(trade.getString(ResourceIds.no_bno_choosen), TardeActivityTest.text(trade, Id.textView_trade_no_bno));

        trade.findViewById(Id.search_button).performClick();
        // The request is captured for a result, so the result can later be delivered to the trade
        // screen for that same intent.
        ShadowActivity.IntentForResult opened = shadowOf(trade).getNextStartedActivityForResult();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened.intent).setup().get();
        ListView results = search.findViewById(Id.ListView_Search_activity);
        search("bank", search);
        AppTestSupport.waitUntil(() -> results.getCount() == 2);
        // The second of the two bank results is clicked, passing a row view built by the adapter
        // as the clicked view.
        results.performItemClick(results.getAdapter().getView(1, null, results), 1, 0);

        // Choosing a row sets the result and finishes the search screen.
        assertTrue(search.isFinishing());
        assertEquals("Rezef;662577", shadowOf(search).getResultIntent().getStringExtra("EXTRA_BNO"));
        // The result is delivered to the trade screen by hand; it then loads the paper's name,
        // last rate and change.
        shadowOf(trade).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        AppTestSupport.waitUntil(() -> TardeActivityTest.text(trade, Id.textView_trade_bno_name).equals("Harbor Bank"));
        assertEquals("3120.00", TardeActivityTest.text(trade, Id.textView_trade_last_rate_value));
        assertEquals("-1.02", TardeActivityTest.text(trade, Id.textView_trade_precent));
    }

    @Test
    public void wheelsChooseTheCategoryAndOptionsComeInCallPutPairs() {
        AppTestSupport.signIn();
        // Built without an intent, the screen starts with All on its right bar button.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView results = search.findViewById(Id.ListView_Search_activity);
        View rightButton = search.findViewById(Id.button_bar_right);
        assertEquals("All", TardeActivityTest.text(rightButton, Id.textView_button_bar));

        // Shares: plain rows of that bno type only.
        rightButton.performClick();
        ((WheelView) search.findViewById(Id.wheel_sequence)).setCurrentItem(1);
        // Wheel position 1 is shares, and Done applies the choice.
        search.findViewById(Id.Search_activity_Wheels_Done).performClick();
        search("a", search);
        // The query "a" in shares gives six rows.
        AppTestSupport.waitUntil(() -> results.getCount() == 6);

        // Options, then Main 35 on the second wheel: call and put rows by strike.
        rightButton.performClick();
        // The right button shows the wheels again for the second choice.
        assertEquals(View.VISIBLE, search.findViewById(Id.wheels).getVisibility());
        ((WheelView) search.findViewById(Id.wheel_sequence)).setCurrentItem(3);
        ((WheelView) search.findViewById(Id.wheel_carpenters)).setCurrentItem(1);
        search.findViewById(Id.Search_activity_Wheels_Done).performClick();
        // An empty query still searches within the chosen option series.
        search("", search);
        AppTestSupport.waitUntil(() -> results.getCount() == 1);
        // For options the derivatives title shows, and each row pairs a call and a put at one
        // strike, here 1850.
        assertEquals(View.VISIBLE, search.findViewById(Id.DerivativesTitle).getVisibility());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("1850", TardeActivityTest.text(row, Id.realization));
        assertEquals("Call 1850 Main 35", TardeActivityTest.text(row, Id.CALL));

        row.findViewById(Id.PUT).performClick();
        // Tapping the put side returns the put's code rather than the call's.
        assertEquals("Maof;82700522", shadowOf(search).getResultIntent().getStringExtra("EXTRA_BNO"));
    }

    @Test
    public void optionsChosenAgainKeepOneCopyOfTheirSeries() {
        AppTestSupport.signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        WheelView sequence = search.findViewById(Id.wheel_sequence);
        WheelView carpenters = search.findViewById(Id.wheel_carpenters);
        // Options is chosen twice, so a repeated choice must not add the series to the second
        // wheel again.
        for (int i = 0; i < 2; i++) {
            search.findViewById(Id.button_bar_right).performClick();
            sequence.setCurrentItem(3);
            search.findViewById(Id.Search_activity_Wheels_Done).performClick();
        }

        // The second wheel holds Options' blank row and Main 35 once: scrolled down, it stops at Main 35.
        carpenters.setCurrentItem(9);
        // A position past the end stops at the last item; index 1 shows the wheel holds two items.
        assertEquals(1, carpenters.getCurrentItem());
    }

    /** Types the text and presses the keyboard's enter key. */
    private static void search(String text, SearchActivity search) {
        EditText field = search.findViewById(Id.EditText_SearchBar);
        field.setText(text);
        // Only the key-down of enter is sent, and that is enough for the screen to run the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
