/*
 * Answers a three-way dialog about cancelling an order. The pressed button sets the third
 * parameter of the prepared request to 1 for positive, 0 for negative or 2 for any other button.
 * The request is then sent in every case.
 */
package com.activity;

import android.content.DialogInterface;

import com.calnetra.ParameterList;

class OrdersChoiceListener implements android.content.DialogInterface.OnClickListener {
    final OrdersActivity ordersActivity;
    private final ParameterList request;

    OrdersChoiceListener(final OrdersActivity ordersActivity, final ParameterList request) {
        this.ordersActivity = ordersActivity;
        this.request = request;
    }

    public void onClick(final DialogInterface dialog, final int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // items.get(2) needs the request to already hold at least three parameters, and it
            // changes the value in place on the shared request.
            request.items.get(2).value = "1";
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            request.items.get(2).value = "0";
        } else {
            request.items.get(2).value = "2";
        }
        ordersActivity.cancelOrder(request);
    }
}
