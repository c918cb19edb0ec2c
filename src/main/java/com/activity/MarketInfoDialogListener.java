/*
 * Acts on a choice from the options dialog of a market information row, whose payload is that
 * row's JSON object. Item 2 adds the row's k value to the trace list, or removes it when the
 * dialog was opened from the trace list. Item 0 opens screen 12 filtered by k. Item 1 opens screen
 * 7 with s2 as filterId, k as filterName and cameFromList set.
 */
package com.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.controller.Logger;

import org.json.JSONObject;

class MarketInfoDialogListener implements DialogInterface.OnClickListener {

    final MarketInformationActivity marketActivity;
    private final Object payload;
    /**
     * True when the dialog came from the shown trace list, which turns item 2 into a removal.
     */
    private final boolean traceListShown;

    MarketInfoDialogListener(final MarketInformationActivity marketActivity, final Object payload,
            final boolean traceListShown) {

        this.marketActivity = marketActivity;
        this.payload = payload;
        this.traceListShown = traceListShown;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {

            final JSONObject r = (JSONObject) payload;
            Bundle b = new Bundle();
            String bno = r.getString("k");
            // Item 0 keeps this filterName, and item 1 sets it again to the same value.
            b.putString("filterName", bno);
            // s2 is read before the choice is checked, so a row without it fails all three items,
            // and the exception is only logged.
            String name = r.getString("s2");

            if (which == 2) {
                // add this bno to the list of main bnos
                String traceBno = r.getString("k");
                if (!traceListShown) {
                    marketActivity.addBnoToTrace(traceBno);
                } else {
                    marketActivity.removeBnoFromTrace(traceBno);
                }
                return;
            }
            if (which == 0) {
                b.putString("filterId", bno);
                marketActivity.openScreen(12, b);
                return;
            }
            if (which == 1) {
                b.putString("filterId", name);
                b.putString("filterName", bno);
                b.putBoolean("cameFromList", true);
                marketActivity.openScreen(7, b);
                return;
            }
        } catch (Exception e) {
            Logger.logDebug(e.toString());
            return;
        }
    }
}
