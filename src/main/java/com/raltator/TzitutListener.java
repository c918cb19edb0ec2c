/*
 * Handles the reply to the CanTzitut request that ScrollManager.sendTzitut sends.
 */
package com.raltator;

import com.controller.LoadCallback;
import com.controller.Logger;
import com.calnetra.SoapRequest;

class TzitutListener
implements LoadCallback {
    final ScrollManager manager;

    TzitutListener(ScrollManager scrollmanager) {
        this.manager = scrollmanager;
    }

    @Override
    public void onSuccess(SoapRequest request) {
        String result = (String)request.tag;
        Logger.logTagged("Tzitut", "getTzitutListener result: " + result);
        // Only this exact text, quotes included, clears pendingUpdate and runs cancelAll. Any
        // other reply, or a failure, leaves pendingUpdate set for later refresh runs.
        if ("\"CanTzitut = True\"".equals(result)) {
            this.manager.pendingUpdate = false;
            this.manager.cancelAll();
        }
    }

	@Override
	public void onFailure(SoapRequest request) {
	}
}
