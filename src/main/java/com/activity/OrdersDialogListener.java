/*
 * Acts on an order row's dialog according to mode. In mode 3, item 0 opens the order for editing
 * and item 1 requests order control. Mode 2 always edits and mode 1 always requests control. Other
 * modes do nothing, and exceptions from the activity are only logged.
 */
package com.activity;

import android.content.DialogInterface;

import com.controller.Logger;

import org.json.JSONObject;

class OrdersDialogListener implements DialogInterface.OnClickListener {
    final OrdersActivity ordersActivity;
    private final int mode;
    private final JSONObject data;

    OrdersDialogListener(final OrdersActivity ordersActivity, final int mode, final JSONObject data) {

        this.ordersActivity = ordersActivity;
        this.mode = mode;
        this.data = data;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {

            if (mode == 3) {

                if (which == 0) {
                    ordersActivity.openEditOrder(data);
                } else if (which == 1) {
                    ordersActivity.requestOrderControl(data);
                }

            } else if (mode == 2) {
                // In modes 2 and 1 the which value is ignored, so any button of the dialog
                // triggers the single action.
                ordersActivity.openEditOrder(data);
                return;
            } else if (mode == 1) {
                ordersActivity.requestOrderControl(data);
                return;
            }

        } catch (Exception e) {
            Logger.logDebug(e.toString());
            return;
        }

    }
}
