/*
 * Shows or hides a no-data indication inside a given parent view.
 */
package com.brivelio;

import android.view.View;

public interface NoDataListener
{
	public abstract void showNoData(View v);
	public abstract void hideNoData(View v);
}
