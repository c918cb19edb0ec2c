/*
 * Turns a press on one row and a release over another into a single moveItem(from, to) call. While
 * a drop listener is set, ACTION_DOWN over a row stores that row in dragFrom and claims the
 * gesture, so onTouchEvent gets the rest of it, reports the drop on ACTION_UP and clears dragFrom
 * on UP or CANCEL.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging: a row pressed and released over another row is
 * passed to the drop listener as moveItem(from, to).
 */
public class DragAndDropListView extends ListView {

	private ItemMoveListener dropListener;
	private int dragFrom = INVALID_POSITION;

	public DragAndDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(ItemMoveListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dropListener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			// A press between rows leaves dragFrom invalid, so the list scrolls and clicks as
			// usual.
			if (dragFrom != INVALID_POSITION)
				return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);

		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Releasing on the pressed row or outside every row reports nothing.
			if (to != INVALID_POSITION && to != dragFrom)
				dropListener.moveItem(dragFrom, to);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			dragFrom = INVALID_POSITION;
		return true;
	}
}
