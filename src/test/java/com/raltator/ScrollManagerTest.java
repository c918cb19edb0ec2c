/*
 * Checks the scrolling panels of the horizontal pager on the indices and market screens, reading
 * their text through AppTestSupport.texts and waiting for the stub server's data with waitUntil.
 * The first test follows a row selection from the indices list into the ticker and tabular pages,
 * then opens the market screen's layers page. The second scrolls the pager to the layers page with
 * synthetic swipes and clicks its status to ask for a quote. The helpers find a page by a view it
 * contains, read a text view, and drive the pager through one page change.
 */
package com.raltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.IndicesActivity;
import com.activity.MarketInformationActivity;
import com.activity.MarketInformationActivityTest;
import com.app.AppTestSupport;
import com.h.resource.Id;
import com.widget.HorizontalPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollManagerTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void panelsShowTheSelectedRowsPaper() {
        IndicesActivity indices = AppTestSupport.signIn();
        ViewGroup pager = indices.findViewById(Id.horizontalPager);
        View ticker = page(pager, Id.linearLayout_top);
        View tabular = page(pager, Id.tabular_layout);
        // Waiting on the tabular title ensures the data has arrived before the ticker strips are
        // read.
        AppTestSupport.waitUntil(() -> text(tabular, Id.textView_tabular_title).equals("Index Main 35"));
        assertEquals("טיקר", text(ticker, Id.textView_scroll_title));
        // The index's group in the top strip, the traced list in the bottom one, first item last.
        assertEquals("North Bank\n2485.00\n(+1.43%)\n321,000\n", last(ticker, Id.linearLayout_top));
        // The expected strings end every text with a newline, the form in which texts is read
        // here.
        assertEquals("North Bank\n2485.00\n(+1.43%)\n", last(ticker, Id.linearLayout_bottom));
        assertTrue(AppTestSupport.texts(tabular).contains("Rate\n:\n1852.40\n"));

        ListView list = indices.findViewById(Id.listView1);
        // Clicks the list child at position 2, the third row. The tabular page and then the
        // ticker's top strip are expected to follow it.
        list.performItemClick(list.getChildAt(2), 2, 0);
        AppTestSupport.waitUntil(() -> text(tabular, Id.textView_tabular_title).equals("Index Banks 5"));
        assertTrue(AppTestSupport.texts(tabular).contains("Rate\n:\n2214.90\n"));
        // The top strip updates separately from the tabular page, so it gets its own wait;
        // getChildAt(4) is its fifth child.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(((ViewGroup) ticker.findViewById(Id.linearLayout_top)).getChildAt(4))
                .startsWith("Harbor Bank\n"));

        // The market screen comes from another test class's helper, and its layers page is found
        // by a view it holds.
        MarketInformationActivity market = MarketInformationActivityTest.openMarket();
        View layers = page(market.findViewById(Id.horizontalPager), Id.layer_layout);
        AppTestSupport.waitUntil(() -> text(layers, Id.textView_scroll_title).equals("Layers North Bank"));
        assertTrue(AppTestSupport.texts(layers).contains("Buy\nQuantity\nBid\n8,025\n2482.51\n"));
        assertTrue(AppTestSupport.texts(layers).contains("Sell\nAsk\nQuantity\n2487.49\n6,420\n"));
    }

    @Test
    public void delayedLayersAskForAQuoteAndTurnRedWhenTheNextMayBeAsked() {
        MarketInformationActivity market = MarketInformationActivityTest.openMarket();
        HorizontalPager pager = market.findViewById(Id.horizontalPager);
        View layers = page(pager, Id.layer_layout);
        AppTestSupport.waitUntil(() -> text(layers, Id.textView_scroll_title).equals("Layers North Bank"));
        // Each swipe moves one page width, so the loop stops once the scroll reaches the layers
        // page's left edge.
        while (pager.getScrollX() < layers.getLeft()) {
            swipeLeft(pager);
        }
        TextView status = layers.findViewById(Id.textView_scroll_status);
        // Before any quote is asked for, the status reads Delayed and accepts clicks.
        assertEquals("Delayed", status.getText().toString());
        assertTrue(status.isClickable());

        status.performClick();
        // The click shows Updating at once. Updated, followed by a time, appears once the quote is
        // back, and clicks are refused until the next quote may be asked for.
        assertEquals("Updating", status.getText().toString());
        AppTestSupport.waitUntil(() -> status.getText().toString().startsWith("Updated "));
        assertFalse(status.isClickable());
        // CanTzitut allows the next quote a few seconds later; the page then waits for a click.
        AppTestSupport.waitUntil(status::isClickable);
        assertTrue(status.getText().toString().startsWith("Updated "));
    }

    /** The pager's page that holds the view. */
    private static View page(ViewGroup pager, int id) {
        // Returns the first pager child whose subtree holds the id. A missing id fails the test
        // with an AssertionError instead of returning null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with " + id);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String last(View page, int strip) {
        // Only the strip's last child is read. For an empty strip, getChildAt(-1) returns null.
        ViewGroup row = page.findViewById(strip);
        return AppTestSupport.texts(row.getChildAt(row.getChildCount() - 1));
    }

    /** Drags the pager one page to the left, as a finger would, and lets it settle. */
    private static void swipeLeft(HorizontalPager pager) {
        long down = SystemClock.uptimeMillis();
        int width = pager.getWidth();
        // next is the scroll position one page width further on. For example, a 480 px pager at
        // scroll 0 gives 480.
        int next = pager.getScrollX() + width;
        // Down at 90% of the width, a move to 50% 30 ms later, and up at 10% 60 ms after the down.
        // That is a leftward drag of 80% of the width, with every event sharing the same down
        // time.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, width * 0.5f, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, width * 0.1f, 20, 0));
        // Each frame the window draws asks the pager to move on (computeScroll); the frame after
        // the last move reports the page shown.
        AppTestSupport.waitUntil(() -> {
            pager.computeScroll();
            return pager.isIdle() && pager.getScrollX() == next;
        });
        pager.computeScroll();
    }
}
