/*
 * Pairs a row's JSON field name with the label text shown for it.
 */
package com.list;

public class SortOption {

	public SortOption(String common, String localized) {
		key = common;
		value = localized;
	}

	public String key;
	public String value;
}
