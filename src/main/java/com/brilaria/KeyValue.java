/*
 * Holds one mutable string key and its value as public fields.
 */
package com.brilaria;

public class KeyValue {
	public String key;
	public String value;

	public KeyValue(final String key, final String value) {
		this.key = key;
		this.value = value;
	}
}
