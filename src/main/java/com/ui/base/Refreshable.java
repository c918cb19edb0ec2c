package com.ui.base;

/**
 * An Activity implementing this is refreshed when rotated to landscape and is not finished when
 * rotated to portrait.
 */
public interface Refreshable {
	/**
	 * Called on rotation to landscape; the returned value is ignored.
	 */
	Object refresh();
}
