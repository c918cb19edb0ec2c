package com.widget;

import android.view.View;

public interface EditTextFocusListener {
	/**
	 * Called when the ExtendedEditText gains focus.
	 */
	void onEditTextFocus(View view);
}
