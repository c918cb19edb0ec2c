/*
 * Acts on a choice from the options dialog of a holdings row, whose payload is that row's JSON
 * object. Item 2 adds the row's s5 value to the trace list. Item 0 opens screen 12 filtered by s5.
 * Item 1 opens screen 7 with s2 as filterId, s5 as filterName and cameFromList set.
 */
package com.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import com.controller.Logger;

import org.json.JSONObject;

class HoldingsOptionsListener implements OnClickListener {

    final HoldingsActivity holdingsActivity;
    private final Object payload;

    HoldingsOptionsListener(final HoldingsActivity holdingsActivity, final Object payload) {
        this.holdingsActivity = holdingsActivity;
        this.payload = payload;

    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            final JSONObject r = (JSONObject) payload;
            Bundle b = new Bundle();
            // Both keys are read before the choice is checked, so a row missing either key fails
            // every item; the JSONException is only logged.
            String bno = r.getString("s5");
            String name = r.getString("s2");
            // Any other which value falls through and does nothing.
            if (which == 2) {
                holdingsActivity.addBnoToTrace(bno);
                return;
            }
            if (which == 0) {
                b.putString("filterId", bno);
                holdingsActivity.openScreen(12, b);
                return;
            }
            if (which == 1) {
                b.putString("filterId", name);
                b.putString("filterName", bno);
                b.putBoolean("cameFromList", true);
                holdingsActivity.openScreen(7, b);
                return;
            }
        } catch (Exception e) {
            Logger.logDebug(e.toString());
            return;
        }
    }
}
