/*
 * read delegates to the subclass's parse, which turns the response stream into a result object.
 */
package com.calnetra;

import java.io.InputStream;

import org.json.JSONException;

public abstract class ResponseParser {
    protected abstract Object parse(InputStream is) throws JSONException;

    public Object read(InputStream inp) throws JSONException {
        return parse(inp);
    }
}
