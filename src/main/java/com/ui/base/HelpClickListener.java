/*
 * Click listener that opens its BaseActivity's info link in the web view screen.
 */
package com.ui.base;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
	public void onClick(View view) {
		this.activity.openInfoLink();
	}
	HelpClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}
	final BaseActivity activity;
}
