/*
 * Load callback for the holdings request: a successful response is handed to the activity's
 * holdings list to handle, and a failure does nothing here.
 */
package com.activity;

import com.controller.LoadCallback;
import com.calnetra.SoapRequest;

class HoldingsResultListener implements LoadCallback {

    final HoldingsActivity holdingsActivity;

    HoldingsResultListener(final HoldingsActivity holdingsActivity) {
        this.holdingsActivity = holdingsActivity;
    }

    @Override
    public void onSuccess(SoapRequest soapRequest) {

        holdingsActivity.holdingsList.handleResponse(soapRequest);
    }

    @Override
    public void onFailure(SoapRequest soapRequest) {
        
    }
}
