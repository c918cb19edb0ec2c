/*
 * Holds app-wide image URLs and a shared key-to-Bitmap map in static fields; getBitmap returns
 * null for an absent key.
 */
package com.util;

import android.graphics.Bitmap;

import java.util.HashMap;

public class AppCache {
	public static String logoUrl;
	public static String helpImageUrl;
	public static String backgroundImageUrl;
	public static String[] tabIconUrls;
	public static String bannerImageUrl;
	public static HashMap bitmapCache=new HashMap();
	
	public static final Bitmap getBitmap(String key)
	{
		return (Bitmap)bitmapCache.get(key);
	}
}
