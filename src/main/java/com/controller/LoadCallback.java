/*
 * Receives a SoapRequest after its load succeeds or fails; onSuccess may throw JSONException.
 */
package com.controller;

import com.calnetra.SoapRequest;

import org.json.JSONException;

public interface LoadCallback {
	public void onSuccess(SoapRequest request) throws JSONException;
	public void onFailure(SoapRequest request);
}
