package com.activity;

import android.content.DialogInterface;

import com.controller.Logger;

import org.json.JSONObject;

class OrdersDialogListener implements DialogInterface.OnClickListener {
    final OrdersActivity ordersActivity;
    private final int mode;
    private final JSONObject data;

    OrdersDialogListener(final OrdersActivity ordersactivity, final int inti, final JSONObject jsonobject) {

        ordersActivity = ordersactivity;
        mode = inti;
        data = jsonobject;
    }

    public void onClick(DialogInterface arg0, int which) {
        try {

            if (mode == 3) {

                if (which == 0) {
                    ordersActivity.openEditOrder(data);
                } else if (which == 1) {
                    ordersActivity.requestOrderControl(data);
                }

            } else if (mode == 2) {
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
