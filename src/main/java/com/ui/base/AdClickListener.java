package com.ui.base;

import android.view.View;

/**
 * Attached to the banner image in the bottom bar; it opens the ad link.
 */
class AdClickListener implements View.OnClickListener {
	public void onClick(View view) {
		this.activity.onBannerClick(view);
	}
	AdClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	final BaseActivity activity;
}
