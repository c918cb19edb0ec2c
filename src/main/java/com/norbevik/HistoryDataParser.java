/*
 * Reads the JSON held in the response's Data tag and returns the first Result row as a six-item
 * list ordered s2, points, d3, s5, k, s4, with points left as a JSONArray. A null Data value or an
 * empty Result gives an empty list, while a missing key or malformed JSON throws JSONException.
 */
package com.norbevik;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calnetra.ResponseParser;
import com.util.StringUtils;
import com.util.XmlUtils;

public class HistoryDataParser extends ResponseParser {
	@Override
	protected Object parse(InputStream in) throws JSONException {
		
		String s2,k,s5,d3,s4;
		JSONArray points;
		ArrayList<Object> values  = new ArrayList<Object>();
		
		// convert stream to string
		String response = XmlUtils.findTagValue(StringUtils.readAll(in), "Data");
		
		if (response != null) {
		
			// build a json object
			JSONObject jsonObject = new JSONObject(response);

			// Parse JSON.
			JSONArray result = jsonObject.getJSONArray("Result");

			if (result.length() > 0){
				// set values 
				JSONObject elem = result.getJSONObject(0);
				s2 = elem.getString("s2");
				points = elem.getJSONArray("points");
				d3 = elem.getString("d3");
				s5 = elem.getString("s5");
				k = elem.getString("k");
				s4 = elem.getString("s4");
				
				// Callers rely on these positions; GraphScroll shows index 0 as its title.
				values.add(s2);
				values.add(points);
				values.add(d3);
				values.add(s5);
				values.add(k);
				values.add(s4);
			}
		}
		return values;
	}
}
