/*
 * Sorts or de-duplicates JSON arrays into new arrays.
 */
package com.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.list.SortColumn;

public class JsonUtils {
	public static JSONArray sortArray(JSONArray jsonArray, SortColumn config)
	{
		JsonItemComparator comparator = new JsonItemComparator(config);
		
		List list = new ArrayList(jsonArray.length());
		
		for(int i=0; i<jsonArray.length(); i++)
			list.add(jsonArray.opt(i));

		// Every element must be a JSONObject; JsonItemComparator.compare casts outside its try
		// block, so any other element makes sort throw.
		Collections.sort(list, comparator);
		
		JSONArray as = new JSONArray();
		
		for(Object object : list)
			as.put(object);
		
		return as;
	}

	public static final JSONArray distinctBy(JSONArray jsonArray,
			String columnKey) {
		try
		{
			JSONArray result = new JSONArray();
			
			Set<String> columns = new LinkedHashSet<String>(); 
			
			for(int i=0; i<jsonArray.length(); i++)
			{
				JSONObject jso = (JSONObject)jsonArray.get(i);
				// Only the first row per value survives, e.g. values A, B, A keep rows 0 and 1; a
				// missing key or a non-object returns the input unfiltered.
				if (columns.add(jso.getString(columnKey)))
					result.put(jso);
			}
			
			return result;
		}
		catch(Exception ex)
		{
			return jsonArray;
		}
		
		
	}
}
