/*
 * Wraps the app's default shared preferences in one lazily created instance. init must run before
 * any get or put, because it is the only place that sets prefs and editor. Reads fall back to an
 * empty string or false for missing keys, and each write is committed at once. init also records a
 * screen density bucket name.
 */
package com.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

public class PreferenceStore {

    private static PreferenceStore instance = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String densityBucket;
    
    /**
     * The second null check inside the lock stops two threads that both saw null from each making
     * an instance.
     */
    public static PreferenceStore getInstance() {
      if (instance == null) {
        synchronized(PreferenceStore.class) {
          if(instance == null) {
            instance = new PreferenceStore();
          }
        }
      }
      return instance;
    }
    
    public String getString(String key){
      return prefs.getString(key, "");
    }
    
    public void init(final Context context){
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
      editor = prefs.edit();
      int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
      if (densityDpi == DisplayMetrics.DENSITY_LOW) {
          this.densityBucket = "LDPI";
      }
      else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
          this.densityBucket = "MDPI";
      }
      else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
          this.densityBucket = "HDPI";
      }
      else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
          this.densityBucket = "XHDPI";
      }
      else if(densityDpi == DisplayMetrics.DENSITY_XXHIGH){
          this.densityBucket = "XXHDPI";
      }
      else {
          this.densityBucket = "XXHDPI";
      }
    }
    
    public void putString(String key, String value){
      editor.putString(key, value);
      // commit writes to storage before returning, so a value put here is there when this method
      // returns.
      editor.commit();
    }
    
    public void putBoolean(String key, boolean value){
      editor.putBoolean(key, value);
      editor.commit();
    }
    
    public boolean getBoolean(String key){
      return prefs.getBoolean(key, false);
    }
}
