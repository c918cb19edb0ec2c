/*
 * Declares the binder interface for reading, writing and removing string settings by key, and for
 * setting or clearing an ApplicationInfo.
 */
package com.jallevan.critter;

import android.content.pm.ApplicationInfo;
import android.os.IInterface;

public interface ICritterService extends IInterface {
    void clearApplicationInfo(ApplicationInfo info);

    String getSetting(String key);

    void putSetting(String key, String value);

    void removeSetting(String key);

    void setApplicationInfo(ApplicationInfo info);
}
