/*
 * Holds the three header columns and the one last long-pressed; getColumn maps a header TextView
 * id to its column and returns null for any other id.
 */
package com.list;

import com.h.resource.Id;

public class SortColumns {

	public SortColumn leftColumn = new SortColumn();
	public SortColumn centerColumn = new SortColumn();
	public SortColumn rightColumn = new SortColumn();
	public SortColumn activeColumn;

	public SortColumn getColumn(int id) {
		SortColumn result = null;
		if (id == Id.textView_list_right_column) {
			result = rightColumn;
		} else if (id == Id.textView_list_center_column) {
			result = centerColumn;
		} else if (id == Id.textView_list_left_column) {
			result = leftColumn;
		}
		return result;
	}
}
