/*
 * Confirmation dialog for cancelling an order: only the positive button passes the prepared
 * request to the activity's cancelOrder, and every other button does nothing.
 */
package com.activity;

import android.content.DialogInterface;

import com.calnetra.ParameterList;

class OrdersConfirmListener implements android.content.DialogInterface.OnClickListener {
    final OrdersActivity ordersActivity;
    private final ParameterList request;

    OrdersConfirmListener(final OrdersActivity ordersActivity, final ParameterList request) {
        this.ordersActivity = ordersActivity;
        this.request = request;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            ordersActivity.cancelOrder(request);
        break;
        }
    }
}
