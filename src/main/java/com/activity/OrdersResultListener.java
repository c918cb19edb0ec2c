package com.activity;

import com.controller.LoadCallback;
import com.calnetra.SoapRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements response listener interface for order details request response.
 * Opens order details if the server request returned success.
 */
class OrdersResultListener implements LoadCallback {
    final OrdersActivity ordersActivity;
    
    OrdersResultListener (final OrdersActivity ordersActivity)
    {
        this.ordersActivity = ordersActivity;
        
    }
    
    @Override
    public void onSuccess(SoapRequest soapRequest) throws JSONException {
        
        // Without a tag, nothing is shown.
        if (soapRequest.tag != null) {
            // The response text in tag is parsed as a JSON object whose Result array holds the
            // order. A missing key or an empty array makes these calls throw the JSONException
            // that this method declares, so the details are not shown.
            JSONArray results = new JSONObject((String) soapRequest.tag).getJSONArray("Result");
            JSONObject orderDetails = results.getJSONObject(0);
            if (orderDetails != null) {
                ordersActivity.showOrderDetails(orderDetails);
            }
        }
    }

    @Override
    public void onFailure(SoapRequest soapRequest) {
        
    }
}
