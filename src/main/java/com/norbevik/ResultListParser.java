/*
 * Same steps as ResultArrayParser: takes the JSON from the Data tag and returns its Result array,
 * throwing JSONException when that fails.
 */
package com.norbevik;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.calnetra.ResponseParser;
import com.util.StringUtils;
import com.util.XmlUtils;

public class ResultListParser extends ResponseParser {

	@Override
	protected Object parse(InputStream in) throws JSONException {
		// Parse response.
		JSONObject jsonObject = new JSONObject(XmlUtils.findTagValue(StringUtils.readAll(in), "Data"));
		
		// Return result.
		return jsonObject.getJSONArray("Result");
	}
}
