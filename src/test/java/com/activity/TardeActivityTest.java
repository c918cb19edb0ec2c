/*
 * Drives the trade screen for one paper, and holds helpers that other test classes import
 * statically. openTrade signs in, or reuses a given indices screen. It opens screen 12 with the
 * paper key under "filterId", builds the started activity, and waits until an order type and an
 * enabled price field appear. type and press stand in for the keyboard's done key and a dialog
 * button. The test here fills a quantity, picks buy and sends. It then checks the confirmation's
 * summary and confirms to get the success message.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.AppTestSupport;
import com.h.resource.Id;
import com.h.resource.ResourceIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TardeActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void orderIsSentAfterItsConfirmation() {
        TardeActivity trade = openTrade("Rezef;604611");
        assertEquals("North Bank", text(trade, Id.textView_trade_bno_name));
        assertEquals("Limit", text(trade, Id.textView_trade_type_value));
        assertEquals("2485", text(trade, Id.textView_trade_price_value));

        type(trade, Id.textView_trade_quantity_value, "10");
        // The value field is recomputed only after the done key's request returns, so the test
        // waits for it: 10 × 2485 = 24850.00.
        AppTestSupport.waitUntil(() -> text(trade, Id.textView_trade_value_value).equals("24850.00"));
        trade.findViewById(Id.textView_buy).performClick();
        trade.findViewById(Id.textView_send).performClick();

        String confirm = AppTestSupport.waitForDialog(null);
        assertTrue(confirm, confirm.contains(trade.getString(ResourceIds.trade_send_order_confirm)));
        // Labels and values alternate line by line because texts() writes each TextView's text
        // followed by '\n'.
        assertTrue(confirm, confirm.contains("Account\n012-345678\nSecurity\nNorth Bank\nSecurity number\n604611\n"
                + "Action\nBuy\nOrder type\nLimit\n"));
        // The confirmation formats numbers with thousands separators and two decimals, so 24850.00
        // on the form reads 24,850.00 here.
        assertTrue(confirm, confirm.contains("\nQuantity\n10\nPrice (agorot)\n2,485.00\nValue (agorot)\n24,850.00\n"));
        press(DialogInterface.BUTTON_POSITIVE);

        // Passing the confirmation as the previous dialog makes the wait skip it and return only
        // the dialog that follows it.
        String sent = AppTestSupport.waitForDialog(ShadowDialog.getLatestDialog());
        assertTrue(sent, sent.contains(trade.getString(ResourceIds.trade_transaction_success)));
    }

    public static TardeActivity openTrade(String bno) {
        return openTrade(AppTestSupport.signIn(), bno);
    }

    /** Opens the trade screen on the paper, as the holdings and market rows' menus do. */
    public static TardeActivity openTrade(IndicesActivity indices, String bno) {
        Bundle extras = new Bundle();
        // The key is passed exactly as given, here in the form "Rezef;604611".
        extras.putString("filterId", bno);
        indices.openScreen(12, extras);
        // openScreen only starts an intent, so the test catches that intent and builds the trade
        // screen from it with setup().
        TardeActivity trade = Robolectric.buildActivity(TardeActivity.class, AppTestSupport.waitForStart(indices))
                .setup().get();
        // The order types and the first price step have arrived.
        AppTestSupport.waitUntil(() -> text(trade, Id.textView_trade_type_value).length() > 0
                && trade.findViewById(Id.textView_trade_price_value).isEnabled());
        return trade;
    }

    public static String text(Activity activity, int id) {
        // Looks the id up from the window's decor view, then reuses the View overload.
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // The id must name a TextView or a subclass such as EditText, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the field to take input again, types into it and presses the keyboard's done key,
     * which asks for the price steps.
     */
    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        AppTestSupport.waitUntil(field::isEnabled);
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    public static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }
}
