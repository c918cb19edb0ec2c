/*
 * Robolectric tests of the edit screen, whose DragAndDropListView reorders the stocks or the
 * holdings before the order is saved. openEdit waits for the expected row count, labels flattens
 * the rows into "A|B|C|", drag sends a press, a move and a release from one row to another, and
 * save clicks the right bar button and expects a dialog saying Saved. The first test checks that a
 * saved order is kept by the holdings screen and by a reopened edit screen. The second checks that
 * going back to the stocks before the holdings arrive doesn't mix the lists.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.app.AppTestSupport;
import com.h.resource.Id;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    private static EditActivity openEdit(Intent intent, int rows) {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ListView list = edit.findViewById(Id.edit_DragAndDropListView);
        // Rows load after the screen opens, so the test waits until the count of row views matches
        // exactly.
        AppTestSupport.waitUntil(() -> list.getChildCount() == rows);
        return edit;
    }

    private static String labels(EditActivity edit) {
        ListView list = edit.findViewById(Id.edit_DragAndDropListView);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.append(AppTestSupport.texts(list.getChildAt(i)).trim()).append('|');
        }
        return labels.toString();
    }

    /** Presses the row and releases it over the other row, as the user drags it. */
    private static void drag(EditActivity edit, int from, int to) {
        ListView list = edit.findViewById(Id.edit_DragAndDropListView);
        View start = list.getChildAt(from);
        View end = list.getChildAt(to);
        long now = SystemClock.uptimeMillis();
        // Each touch is 10 pixels in and 5 below the row's top, inside that row.
        // DragAndDropListView reads the rows from the DOWN and UP positions, so the MOVE only
        // mimics a real drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, start.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, end.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, end.getTop() + 5, 0));
        AppTestSupport.waitUntil(() -> true);
    }

    private static void save(EditActivity edit) {
        edit.findViewById(Id.button_bar_right).performClick();
        String saved = AppTestSupport.waitForDialog(null);
        assertTrue(saved, saved.contains("Saved"));
    }

    @Test
    public void stocksAndHoldingsKeepTheOrderSavedOnTheEditScreen() {
        Intent holdingsIntent = AppTestSupport.openTab(AppTestSupport.signIn(), 1);
        ActivityController<HoldingsActivity> holdings = Robolectric.buildActivity(HoldingsActivity.class,
                holdingsIntent).setup();
        HoldingsActivityTest.waitForRows(holdings.get(), 4);
        holdings.get().findViewById(Id.button_bar_left).performClick();
        Intent editIntent = AppTestSupport.waitForStart(holdings.get());
        // activity_id 10 identifies the edit screen; the second test opens it directly with the
        // same value.
        assertEquals(10, editIntent.getIntExtra("activity_id", -1));
        // Stopping the holdings screen lets restart().resume() below take the return path, where
        // the list is reloaded.
        holdings.pause().stop();

        EditActivity edit = openEdit(editIntent, 3);
        assertEquals("North Bank|Delta Energy|Valley Telecom|", labels(edit));
        // Moving row 0 onto row 2 puts North Bank last and shifts the other two up.
        drag(edit, 0, 2);
        assertEquals("Delta Energy|Valley Telecom|North Bank|", labels(edit));
        save(edit);

        edit.findViewById(Id.MyHoldings).performClick();
        ListView list = edit.findViewById(Id.edit_DragAndDropListView);
        AppTestSupport.waitUntil(() -> list.getChildCount() == 4);
        assertEquals("North Bank|Delta Energy|Summit Pharma|Call 1850 Main 35|", labels(edit));
        // Moving the last holding to the top gives Call 1850 Main 35, North Bank, Delta Energy,
        // Summit Pharma; the holdings screen shows this below as its first and last rows.
        drag(edit, 3, 0);
        save(edit);

        // Back on the holdings screen the list is reloaded in the saved order.
        holdings.restart().resume();
        AppTestSupport.waitUntil(() -> HoldingsActivityTest.rows(holdings.get()).startsWith("+12.50|31.50|Call 1850 Main 35\n"));
        assertTrue(HoldingsActivityTest.rows(holdings.get()).endsWith("|Summit Pharma\n"));
        // The later holdings save leaves the stock order saved first unchanged.
        assertEquals("Delta Energy|Valley Telecom|North Bank|", labels(openEdit(editIntent, 3)));
    }

    @Test
    public void holdingsThatArriveAfterGoingBackToStocksStayWithTheHoldings() {
        AppTestSupport.signIn();
        EditActivity edit = openEdit(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("activity_id", 10), 3);
        ListView list = edit.findViewById(Id.edit_DragAndDropListView);

        // Back on the stocks before the holdings arrive.
        edit.findViewById(Id.MyHoldings).performClick();
        // The stocks tab is chosen right after the holdings tab, so the holdings arrive while the
        // stocks are shown and must not replace them.
        edit.findViewById(Id.MyStocks).performClick();
        AppTestSupport.waitForTasks();
        AppTestSupport.waitUntil(() -> list.getChildCount() == 3);
        assertEquals("North Bank|Delta Energy|Valley Telecom|", labels(edit));

        edit.findViewById(Id.MyHoldings).performClick();
        AppTestSupport.waitUntil(() -> list.getChildCount() == 4);
        assertEquals("North Bank|Delta Energy|Summit Pharma|Call 1850 Main 35|", labels(edit));
    }
}
