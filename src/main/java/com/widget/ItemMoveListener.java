package com.widget;

public interface ItemMoveListener {
	/**
	 * Called when DragAndDropListView drops the row at from onto the row at to.
	 */
	void moveItem(int from, int to);
}
