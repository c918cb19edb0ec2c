/*
 * Plain mutable holder pairing two strings, both null until assigned.
 */
package com.model;

public class KeyValuePair{
	public String key;
	public String value;
}
