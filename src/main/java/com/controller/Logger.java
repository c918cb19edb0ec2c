/*
 * Thin wrappers over Log.d, with the fixed "applog" tag or a tag the caller gives.
 */
package com.controller;

import android.util.Log;

public class Logger {
	public static void logDebug(String log)
	{
		Log.d("applog", log);
	}
	
	public static void logTagged(String tag, String log)
	{
		Log.d(tag, log);
	}
}
