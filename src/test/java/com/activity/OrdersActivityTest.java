/*
 * Robolectric tests of the open-orders list, reached from the trade tab's left bar button.
 * openOrders signs in, opens the list and waits for the given row count. choose opens a row's menu
 * and picks an entry, and press clicks a button of the latest dialog. Both return the texts of the
 * next dialog, so a test reads a chain of dialogs step by step. Rows are read through
 * HoldingsActivityTest's rows helper as lines such as Buy|40|Harbor Bank. Each cancel removes
 * rows, so the row indices and counts used later depend on earlier steps in the same test.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.AppTestSupport;
import com.h.resource.Id;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
// Tall enough for all the account's orders to be laid out.
@Config(qualifiers = "h640dp")
public class OrdersActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    /** Signs in, opens the trade tab and its orders button, and waits for the account's orders. */
    private static OrdersActivity openOrders(int count) {
        // The trade screen is tab 0 of openTab.
        TardeActivity trade = AppTestSupport.openTab(AppTestSupport.signIn(), 0, TardeActivity.class);
        trade.findViewById(Id.button_bar_left).performClick();
        Intent ordersIntent = AppTestSupport.waitForStart(trade);
        assertEquals(13, ordersIntent.getIntExtra("activity_id", -1));
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, ordersIntent).setup().get();
        // HoldingsActivityTest.waitForRows works on this screen too, waiting until the given
        // number of rows shows.
        HoldingsActivityTest.waitForRows(orders, count);
        return orders;
    }

    /** Chooses the row menu's entry, and returns the texts of the dialog that follows. */
    private static String choose(OrdersActivity orders, int row, int entry) {
        AlertDialog menu = HoldingsActivityTest.openRowMenu(orders, row);
        shadowOf(menu).clickOnItem(entry);
        // The menu is passed so the wait returns the dialog that follows it, not the menu itself.
        return AppTestSupport.waitForDialog(menu);
    }

    /** Presses the button of the latest dialog, and returns the texts of the dialog that follows. */
    private static String press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // The pressed dialog is passed so the wait returns the dialog that replaces it.
        return AppTestSupport.waitForDialog(dialog);
    }

    @Test
    public void ordersOfTheAccountTheirDetailsCancelAndEdit() throws Exception {
        OrdersActivity orders = openOrders(5);
        assertTrue(HoldingsActivityTest.rows(orders), HoldingsActivityTest.rows(orders).startsWith(
                "Buy|40|Harbor Bank\nSell|1000|Valley Telecom\n"));

        // Entry 1 is cancel; its dialog lists the order's fields as label and value lines and asks
        // for confirmation.
        String details = choose(orders, 0, 1);
        assertTrue(details, details.contains("Cancel this order?"));
        assertTrue(details, details.contains("Quantity\n40\n"));
        assertTrue(details, details.contains("Price (agorot)\n3,080.00\n"));
        assertTrue(details, details.contains("Status\nOpen\n"));
        // Confirming cancels the Harbor Bank buy, leaving four rows.
        String done = press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(done, done.contains("The order was cancelled"));
        HoldingsActivityTest.waitForRows(orders, 4);
        assertFalse(HoldingsActivityTest.rows(orders).contains("Harbor Bank"));

        // A row that cannot be edited offers cancelling alone.
        AlertDialog menu = HoldingsActivityTest.openRowMenu(orders, 3);
        // The row at index 3 has a one-entry menu, so its only entry, at 0, is cancel.
        assertEquals(1, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        assertTrue(AppTestSupport.waitForDialog(menu).contains("Cancel this order?"));

        // Entry 0 of an editable row is edit; after the cancel above, row 0 is the Valley Telecom
        // sell.
        shadowOf(HoldingsActivityTest.openRowMenu(orders, 0)).clickOnItem(0);
        Intent edit = shadowOf(orders).getNextStartedActivity();
        assertEquals(EditOrderActivity.class.getName(), edit.getComponent().getClassName());
        // The order is passed as a JSON string under editOrderObject; its paper, side, quantity
        // 1000 and price 415.00 must match that row.
        JSONObject order = new JSONObject(edit.getStringExtra("editOrderObject"));
        assertEquals("Rezef;273011", order.getString("s9"));
        assertEquals("Sell", order.getString("s7"));
        assertEquals("1000", order.getString("d9"));
        assertEquals("415.00", order.getString("d11"));
    }

    @Test
    public void cancelConfirmsPartlyExecutedOrdersAndOffersLinkedOnes() {
        OrdersActivity orders = openOrders(5);

        // 300 of the 1000 were executed: the server asks to confirm, and the app resends.
        choose(orders, 1, 1);
        // The first press confirms the cancel and brings a second details dialog reporting the
        // partial execution; the next press completes the cancel.
        String confirm = press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm, confirm.contains("Order details\n") && confirm.contains("partly executed: 300 of 1000"));
        assertTrue(press(DialogInterface.BUTTON_POSITIVE).contains("The order was cancelled"));
        // Four rows remain once the partly executed order is gone.
        HoldingsActivityTest.waitForRows(orders, 4);

        // A linked order: back cancels nothing, cancel all cancels it with the order linked to it.
        choose(orders, 1, 1);
        // Row 1 is now the linked order, and its confirm dialog counts one linked order.
        String linked = press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(linked, linked.contains("linked to 1 other order(s)"));
        // The neutral button is back here: the order stays and the dialog says it was not
        // cancelled.
        assertTrue(press(DialogInterface.BUTTON_NEUTRAL).contains("was not cancelled"));
        choose(orders, 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        // Repeating the cancel and pressing positive again cancels the order and the one linked to
        // it, dropping from four rows to two.
        assertTrue(press(DialogInterface.BUTTON_POSITIVE).contains("The order was cancelled"));
        HoldingsActivityTest.waitForRows(orders, 2);
        assertEquals("Buy|40|Harbor Bank\nSell|50|North Bank\n", HoldingsActivityTest.rows(orders));
    }
}
