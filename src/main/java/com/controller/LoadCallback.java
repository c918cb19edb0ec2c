package com.controller;

import com.calnetra.SoapRequest;

/**
 * onFailure is called when the load threw; otherwise onSuccess is called.
 */
public interface LoadCallback {
	public void onSuccess(SoapRequest request);
	public void onFailure(SoapRequest request);
}
