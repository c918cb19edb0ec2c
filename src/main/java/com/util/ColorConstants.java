/*
 * Holds one mutable, app-wide default color as a hex string.
 */
package com.util;

public class ColorConstants {
	public static String defaultColor = "#ffffff";
}
