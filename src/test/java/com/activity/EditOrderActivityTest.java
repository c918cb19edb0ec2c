/*
 * Robolectric test of updating an order. placeOrder first sends a SendOrder SOAP request, so an
 * order with a server-given id exists. The test then opens screen 14 with a JSON row for that
 * order, as the orders list hands one on. After checking the loaded fields, it doubles the
 * quantity, confirms the update in the dialog, accepts the success dialog and waits for the screen
 * to finish.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;

import com.app.AppTestSupport;
import com.calnetra.ParameterList;
import com.calnetra.SoapClient;
import com.calnetra.SoapRequestBuilder;
import com.h.resource.Id;
import com.h.resource.ResourceIds;
import com.norbevik.DataStringParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditOrderActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void orderIsUpdatedAfterItsConfirmation() throws Exception {
        IndicesActivity indices = AppTestSupport.signIn();
        String orderId = placeOrder();
        // The orders list's row for that order, handed on as OrdersActivity.openEditOrder does.
        JSONObject order = new JSONObject().put("s9", "Rezef;604611").put("d16", orderId).put("s7", "B")
                .put("s23", "Limit").put("d9", "10").put("d11", "2480").put("s19", "").put("ub3", true).put("ub5", true);
        // The row travels as a JSON string under editOrderObject. Its quantity 10 and price 2480
        // give the trade value 10 × 2480 = 24800.00 that is awaited below.
        Bundle extras = new Bundle();
        extras.putString("editOrderObject", order.toString());
        indices.openScreen(14, extras);
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class, AppTestSupport.waitForStart(indices))
                .setup().get();
        AppTestSupport.waitUntil(() -> TardeActivityTest.text(edit, Id.textView_trade_value_value).equals("24800.00"));
        assertEquals("North Bank", TardeActivityTest.text(edit, Id.textView_trade_bno_name));
        assertEquals("Buy", TardeActivityTest.text(edit, Id.textView_buy_or_sell));
        assertEquals("10", TardeActivityTest.text(edit, Id.textView_trade_old_quantity_value));
        assertEquals("2480", TardeActivityTest.text(edit, Id.textView_trade_price_value));

        TardeActivityTest.type(edit, Id.textView_trade_quantity_value, "20");
        // Typing 20 makes the trade value 20 × 2480 = 49600.00.
        AppTestSupport.waitUntil(() -> TardeActivityTest.text(edit, Id.textView_trade_value_value).equals("49600.00"));
        edit.findViewById(Id.textView_update).performClick();

        String confirm = AppTestSupport.waitForDialog(null);
        assertTrue(confirm, confirm.contains(edit.getString(ResourceIds.trade_update_order_confirm)));
        // The dialog text puts each label and its value on separate lines, with Action before
        // Order type.
        assertTrue(confirm, confirm.contains("Action\nBuy\nOrder type\nLimit\n"));
        assertTrue(confirm, confirm.contains("Quantity\n20\n"));
        // Accepting the confirmation sends the update; a second dialog reports success, and
        // accepting that one finishes the screen.
        TardeActivityTest.press(DialogInterface.BUTTON_POSITIVE);

        String updated = AppTestSupport.waitForDialog(ShadowDialog.getLatestDialog());
        assertTrue(updated, updated.contains(edit.getString(ResourceIds.trade_transaction_success)));
        TardeActivityTest.press(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.waitUntil(edit::isFinishing);
    }

    /** Sends a limit order to buy 10 North Bank at 2480 for the first account, and returns its id. */
    private static String placeOrder() throws Exception {
        // keys and values pair up by index, 16 of each; the orderAction, bno, quantity and price
        // values reappear in the row the test builds.
        String[] keys = {"CorrelationID", "accountId", "orderAction", "bno", "quantity", "price", "orderkind", "orderId",
            "asmachta", "asmachta_fmr", "startdate", "enddate", "trigger", "isImmidate", "isCont", "reEnteredValue"};
        String[] values = {"", "012-345678", "B", "Rezef;604611", "10", "2480", "LMT", "0", "0", "0", "20300101",
            "20300101", "0", "true", "false", ""};
        ParameterList params = new ParameterList();
        for (int i = 0; i < keys.length; i++) {
            params.add(keys[i], values[i]);
        }
        // DataStringParser turns the SOAP reply into a JSON array string, and the OrderId of its
        // first element is the new order's id.
        String reply = (String) new DataStringParser().read(
                SoapClient.sendSoapRequest(SoapRequestBuilder.createRequest("SendOrder", params)));
        return new JSONArray(reply).getJSONObject(0).getString("OrderId");
    }
}
