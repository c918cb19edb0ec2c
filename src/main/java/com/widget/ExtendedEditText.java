/*
 * Reports only gains of focus, never losses, to the listener set by setOnEditTextFocusListener.
 * The superclass handler runs first, so the field already holds focus when onEditTextFocus is
 * called; with no listener set, nothing is reported.
 */
package com.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports gaining focus to an EditTextFocusListener.
 */
public class ExtendedEditText extends EditText {

	private EditTextFocusListener focusListener;

	public ExtendedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnEditTextFocusListener(EditTextFocusListener listener) {
		focusListener = listener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && focusListener != null)
			focusListener.onEditTextFocus(this);
	}
}
