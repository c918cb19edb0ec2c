/*
 * Receives a single result object; implementations may throw JSONException while reading it.
 */
package com.raltator;

import org.json.JSONException;

public interface ResultCallback
{
    void onResult(Object obj) throws JSONException;
}
