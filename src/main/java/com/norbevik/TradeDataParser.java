/*
 * Passes the stream to TradeDataLoader.load for its side effects and returns null.
 */
package com.norbevik;

import java.io.InputStream;

import com.calnetra.ResponseParser;
import com.brilaria.TradeDataLoader;

public class TradeDataParser extends ResponseParser {
    @Override
    protected Object parse(InputStream in) {
        TradeDataLoader.load(in);
        return null;
    }
}
