package com.calnetra;

import java.io.InputStream;

public abstract class ResponseParser {
    protected abstract Object parse(InputStream is);

    public Object read(InputStream inp) {
        Object parser;
        parser = parse(inp);
        return parser;
    }
}
