/*
 * Same as StringParser: casts XmlUtils' parsed data node to String and returns it.
 */
package com.norbevik;

import java.io.InputStream;

import com.calnetra.ResponseParser;
import com.util.XmlUtils;

public class TextParser extends ResponseParser {

    @Override
    protected Object parse(InputStream in) {
        return (String) XmlUtils.parseDataNode(in);
    }
}
