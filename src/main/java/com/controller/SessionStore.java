/*
 * Holds session data in static fields shared across the app: credentials, cookies, raw cookie
 * header strings and the time of the last activity. The instance exists only for the idle-timeout
 * check, which treats the session as live for 20 minutes after the last touch.
 */
package com.controller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionStore {

    public static String accountType;
    public static String authToken;
    public static String tokenSeed;
    public static String username;
    public static List cookies = null;
    public static ArrayList cookieHeaders;

    private static SessionStore instance = null;

    private static long lastActivity;

    private SessionStore() { }

    /**
     * Appends each header followed by ";", so "a=1" and "b=2" give "a=1;b=2;"; with no headers the
     * result is empty.
     */
    public static String joinCookieHeaders() {
        StringBuilder buf = new StringBuilder();
        if(cookieHeaders != null) {
            Iterator it = cookieHeaders.iterator();
            while(it.hasNext()){
                buf.append((String) it.next()+";");
            }
        }
        return buf.toString();
    }

    public static void addCookieHeader(String header) {
        if(cookieHeaders == null) {
            cookieHeaders = new ArrayList();
        }
        cookieHeaders.add(header);
    }

    /**
     * lastActivity is set only when the first instance is made, so later calls do not refresh it.
     */
    public static SessionStore getInstance() {
        if(instance == null) {
            instance = new SessionStore();
            lastActivity = System.currentTimeMillis();
        }
        return instance;
    }

    public boolean isSessionValid() {
        // 1200000 ms is 20 minutes. A valid check also resets the timer, so each successful check
        // extends the session.
        if((System.currentTimeMillis() - lastActivity) < 1200000l) {
            touchSession();
            return true;
        } else {
            return false;
        }
    }

    public void touchSession() {
        lastActivity = System.currentTimeMillis();
    }
}
