package com.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Chart container that passes the touches forwarded to it on to the hosting activity, but only
 * while the chart has data.
 */
public class CustomLinearLayout extends LinearLayout {

	private boolean hasData;

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hasData && getContext() instanceof Activity)
			return ((Activity) getContext()).onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
