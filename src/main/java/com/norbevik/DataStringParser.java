/*
 * Returns the text inside the response's Data tag; TradeScroll uses it for GetStockRates2.
 */
package com.norbevik;

import java.io.InputStream;

import com.calnetra.ResponseParser;
import com.util.StringUtils;
import com.util.XmlUtils;

public class DataStringParser extends ResponseParser {
	@Override
	protected Object parse(InputStream in) {
		return XmlUtils.findTagValue(StringUtils.readAll(in), "Data");
	}
}
