/*
 * Returns the response's data node, as parsed by XmlUtils, cast to String.
 */
package com.norbevik;

import java.io.InputStream;

import com.calnetra.ResponseParser;
import com.util.XmlUtils;

public class StringParser extends ResponseParser {
	@Override
	protected Object parse(InputStream in) {
		return (String) XmlUtils.parseDataNode(in);
	}
}
