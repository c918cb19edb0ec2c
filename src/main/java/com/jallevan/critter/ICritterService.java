package com.jallevan.critter;

import android.content.pm.ApplicationInfo;
import android.os.IInterface;

/**
 * Settings and application-info calls carried over Binder; ICritterServiceStub maps each method to
 * a transaction code.
 */
public interface ICritterService extends IInterface {
    void clearApplicationInfo(ApplicationInfo info);

    String getSetting(String str);

    void putSetting(String str, String str2);

    void removeSetting(String str);

    void setApplicationInfo(ApplicationInfo info);
}
