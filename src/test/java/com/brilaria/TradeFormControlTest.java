/*
 * Tests the trade form's order rules against the stub server, using TardeActivityTest's helpers. A
 * far limit needs a second yes, and a limit outside the band has to be entered again in a dialog.
 * Changing the percent, value or quantity field recomputes the others. The order types offered
 * depend on the paper, and the stop loss choice also sets the side and start date. Sending without
 * a side or a quantity shows a message. send and confirmOrder note the latest dialog before
 * acting, so each wait returns only the dialog that follows.
 */
package com.brilaria;

import static com.activity.TardeActivityTest.openTrade;
import static com.activity.TardeActivityTest.press;
import static com.activity.TardeActivityTest.text;
import static com.activity.TardeActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.activity.IndicesActivity;
import com.activity.TardeActivity;
import com.app.AppTestSupport;
import com.h.resource.Id;
import com.h.resource.ResourceIds;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TradeFormControlTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void serverAsksToConfirmAFarLimitAndForANewLimitOutsideTheBand() {
        // North Bank: last rate 2485, previous close 2450.
        TardeActivity trade = openTrade("Rezef;604611");
        trade.findViewById(Id.textView_buy).performClick();
        type(trade, Id.textView_trade_quantity_value, "10");
        // The second type() waits until the price field is enabled again after the quantity
        // request.
        type(trade, Id.textView_trade_price_value, "2650");
        AppTestSupport.waitUntil(() -> text(trade, Id.textView_trade_value_value).equals("26500.00"));

        send(trade);
        // 2650 is (2650 − 2485) / 2485 = 165 / 2485 ≈ 6.64% above the last rate, so the first yes
        // brings a warning and the second yes sends.
        String confirm = confirmOrder();
        assertTrue(confirm, confirm.contains(trade.getString(ResourceIds.trade_transaction_message)
                + "\nThe limit is 6.64% away from the last rate. Send anyway?\n"));
        String sent = confirmOrder();
        assertTrue(sent, sent.contains(trade.getString(ResourceIds.trade_transaction_success)));

        type(trade, Id.textView_trade_price_value, "2800");
        AppTestSupport.waitUntil(() -> text(trade, Id.textView_trade_value_value).equals("28000.00"));
        send(trade);
        String newLimit = confirmOrder();
        // The band matches the previous close 2450 ± 10%: 2450 × 0.9 = 2205 and 2450 × 1.1 = 2695.
        // 2800 lies above it, and 2500 typed into the dialog lies inside it, so that order goes
        // through.
        assertTrue(newLimit, newLimit.contains(trade.getString(ResourceIds.reenter_limit_title)
                + "\nThe limit must be between 2205.00 and 2695.00. Enter a new limit.\n"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(Id.reenterlimit_edittext)).setText("2500");
        sent = confirmOrder();
        assertTrue(sent, sent.contains(trade.getString(ResourceIds.trade_transaction_success)));
    }

    @Test
    public void priceStepsFollowTheFieldThatChanged() {
        TardeActivity trade = openTrade("Rezef;604611");

        type(trade, Id.textView_trade_precent_value, "1");
        // 1% over 2485 is 2509.85, and the price becomes 2510. The percent is then shown from that
        // price: (2510 − 2485) / 2485 ≈ 1.01%.
        AppTestSupport.waitUntil(() -> text(trade, Id.textView_trade_price_value).equals("2510"));
        assertEquals("1.01", text(trade, Id.textView_trade_precent_value));

        type(trade, Id.textView_trade_value_value, "50000");
        // A value of 50000 at 2510 allows 19.92 units. The quantity becomes 19, and the value is
        // shown for it: 19 × 2510 = 47690.00.
        AppTestSupport.waitUntil(() -> text(trade, Id.textView_trade_quantity_value).equals("19"));
        assertEquals("47690.00", text(trade, Id.textView_trade_value_value));

        type(trade, Id.textView_trade_quantity_value, "20");
        // Changing the quantity keeps the price and recomputes the value: 20 × 2510 = 50200.00.
        AppTestSupport.waitUntil(() -> text(trade, Id.textView_trade_value_value).equals("50200.00"));
        assertEquals("2510", text(trade, Id.textView_trade_price_value));
    }

    @Test
    public void orderTypesFollowThePaperTypeAndStage() {
        IndicesActivity indices = AppTestSupport.signIn();

        // Pre-opening: limit and KRN, which locks the price.
        TardeActivity preOpening = openTrade(indices, "Rezef;1100007");
        // This paper offers two order types. Position 1 is KRN, which disables both the price and
        // the percent fields.
        assertEquals(2, ((Spinner) preOpening.findViewById(Id.spinner_trade)).getCount());
        select(preOpening, 1);
        AppTestSupport.waitUntil(() -> text(preOpening, Id.textView_trade_type_value).equals("KRN"));
        assertFalse(preOpening.findViewById(Id.textView_trade_price_value).isEnabled());
        assertFalse(preOpening.findViewById(Id.textView_trade_precent_value).isEnabled());

        // Continuous trading: limit, FOK, IOC and stop loss, which sells only, from tomorrow, at a trigger.
        TardeActivity continuous = openTrade(indices, "Rezef;662577");
        // This paper offers four types. The trigger field stays disabled until stop loss at
        // position 3 is chosen.
        assertEquals(4, ((Spinner) continuous.findViewById(Id.spinner_trade)).getCount());
        assertFalse(continuous.findViewById(Id.textView_trade_ttime_value).isEnabled());
        select(continuous, 3);
        AppTestSupport.waitUntil(() -> text(continuous, Id.textView_trade_type_value).equals("Stop loss"));
        assertFalse(continuous.findViewById(Id.textView_buy).isEnabled());
        assertTrue(continuous.findViewById(Id.textView_sell).isSelected());
        assertTrue(continuous.findViewById(Id.textView_trade_ttime_value).isEnabled());
        // The expected date comes from the JVM's default clock and time zone in the day.month.year
        // form the field shows.
        String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertEquals(tomorrow, text(continuous, Id.textView_trade_start_value));
        type(continuous, Id.textView_trade_quantity_value, "5");
        // Send is enabled only after the quantity step returns. Sending with no trigger set then
        // shows the trigger message.
        AppTestSupport.waitUntil(() -> continuous.findViewById(Id.textView_send).isEnabled());
        assertTrue(send(continuous).contains(continuous.getString(ResourceIds.trade_must_set_tigger_quantitiy)));
    }

    @Test
    public void sendingNeedsASideAndAQuantity() {
        TardeActivity trade = openTrade("Rezef;604611");

        // No side is chosen yet, so the side message comes first. After sell is chosen, the empty
        // quantity gives the second message.
        String message = send(trade);
        assertTrue(message, message.contains(trade.getString(ResourceIds.trade_must_select_action)));

        trade.findViewById(Id.textView_sell).performClick();
        message = send(trade);
        assertTrue(message, message.contains(trade.getString(ResourceIds.trade_must_set_quantitiy)));
    }

    /** Presses send and returns the texts of the dialog that opens. */
    private static String send(TardeActivity trade) {
        Dialog previous = ShadowDialog.getLatestDialog();
        trade.findViewById(Id.textView_send).performClick();
        return AppTestSupport.waitForDialog(previous);
    }

    /** Presses yes on the order's confirmation and returns the texts of the dialog that follows. */
    private static String confirmOrder() {
        Dialog previous = ShadowDialog.getLatestDialog();
        press(DialogInterface.BUTTON_POSITIVE);
        return AppTestSupport.waitForDialog(previous);
    }

    private static void select(TardeActivity trade, int position) {
        ((Spinner) trade.findViewById(Id.spinner_trade)).setSelection(position);
    }
}
