package com.util;

import android.graphics.Bitmap;

import java.util.HashMap;

public class AppCache {
	public static String accountId;
	public static String token;
	public static String userName;
	public static String[] symbols;
	public static String serverUrl;
	public static HashMap bitmapCache=new HashMap();
	
	public static final Bitmap getBitmap(String key)
	{
		return (Bitmap)bitmapCache.get(key);
	}
}
