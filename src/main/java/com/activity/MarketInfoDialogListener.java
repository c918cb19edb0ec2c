package com.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.controller.Logger;

import org.json.JSONObject;

class MarketInfoDialogListener implements DialogInterface.OnClickListener {

    final MarketInformationActivity marketActivity;
    private final Object payload;
    private final boolean fromFilter;

    MarketInfoDialogListener(final MarketInformationActivity marketActivity, final Object payload,
            final boolean fromFilter) {

        this.marketActivity = marketActivity;
        this.payload = payload;
        this.fromFilter = fromFilter;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {

            final JSONObject r = (JSONObject) payload;
            Bundle b = new Bundle();
            String mktName = r.getString("k");
            b.putString("filterName", mktName);
            String bno = r.getString("s2");

            if (which == 2) {
                // add this bno to the list of main bnos
                String lnog = r.getString("k");
                if (!fromFilter) {
                    marketActivity.addBnoToTrace(lnog);
                } else {
                    marketActivity.removeBnoFromTrace(lnog);
                }
                return;
            }
            if (which == 0) {
                b.putString("filterId", mktName);
                marketActivity.openScreen(12, b);
                return;
            }
            if (which == 1) {
                b.putString("filterId", bno);
                b.putString("filterName", mktName);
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
