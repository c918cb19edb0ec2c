package com.controller;

/**
 * Called after loading finishes so the bottom bar can be built.
 */
public interface OnFinishedListener {
	public void setupBottomBar();
}
