/*
 * Parses the JSON inside the response's Data tag and returns its Result array; a missing Result
 * key or malformed JSON throws JSONException.
 */
package com.norbevik;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.calnetra.ResponseParser;
import com.util.StringUtils;
import com.util.XmlUtils;

public class ResultArrayParser extends ResponseParser {

	@Override
	protected Object parse(InputStream in) throws JSONException {
		// Parse response.
		JSONObject jsonObject = new JSONObject(
				XmlUtils.findTagValue(StringUtils.readAll(in), "Data"));

		// Return result.
		return jsonObject.getJSONArray("Result");
	}
}
