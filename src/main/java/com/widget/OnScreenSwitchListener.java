package com.widget;

public interface OnScreenSwitchListener {
	/**
	 * Called when HorizontalPager has settled on the page with this index.
	 */
	void onScreenSwitched(int screen);
}
