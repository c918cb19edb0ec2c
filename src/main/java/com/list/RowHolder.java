/*
 * Caches one row's child views, stored as the row view's tag.
 */
package com.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RowHolder {

	TextView nameView;
	TextView valueView;
	TextView changeView;
	View arrow;
	ImageView arrowImage;
}
