/*
 * Keeps one shared helper instance that copies session cookies into the WebView cookie store.
 */
package com.controller;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class CookieHelper {

    private static CookieHelper instance = null;
    public String branchAccount = "";
    public boolean sessionLost = false;

    public boolean exiting = false;
    private CookieManager cookieManager;

    public static CookieHelper getInstance() {
        if(instance == null) {
            instance = new CookieHelper();

        }
        return instance;
    }

    /**
     * Cookie acceptance is switched on even when there are no cookies. Each cookie in
     * SessionStore.cookies is written for the server URL as "name=value; domain=...", and a sync
     * follows each write. A null list leaves the store unchanged.
     */
    public void syncCookies() {
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(SessionStore.cookies != null) {
            for (Cookie cookie: (List<Cookie>) SessionStore.cookies) {
                String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                cookieManager.setCookie(ServerConfig.serverUrl, cookieString);
                CookieSyncManager.getInstance().sync();
            }
        }
    }
}
