/*
 * Callback that receives one string after a spinner selection.
 */
package com.calrenor;

public interface SelectionListener {

	void onSelected(String id);
}
