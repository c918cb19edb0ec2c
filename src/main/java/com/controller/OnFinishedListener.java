package com.controller;

/**
 * Called after ImageDownloadTask has downloaded the owner's images.
 */
public interface OnFinishedListener {
	public void onFinished();
}
