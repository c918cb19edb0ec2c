/*
 * Orders JSON rows by the column selected in a SortColumn, reading sortState on each compare: 2
 * sorts descending, 3 ascending, and any other state returns 0, which leaves the order from
 * Collections.sort unchanged. Column f15_s5 compares as text. Column d10 compares as a number
 * after removing commas and percent signs, and any other column as a number after removing commas.
 */
package com.util;

import java.util.Comparator;

import org.json.JSONObject;

import com.list.SortColumn;

public class JsonItemComparator implements Comparator {
	private SortColumn config;
	
	public JsonItemComparator(SortColumn config)
	{
		this.config = config;
	}
	
	public int compareItems(JSONObject o1, JSONObject o2)
	{
		int result = 0;
		
		 try
		 {
			 // A missing key reads as an empty string, which sorts lowest both as text and through
			 // parseNumber.
			 String sx = o1.optString(config.getSelected().key, "");
			 String sy = o2.optString(config.getSelected().key, ""); 

			 if (config.getSelected().key.equals("f15_s5"))
			 {
				 // Plain string order, so "10" sorts before "9".
				 int cv = sx.compareTo(sy);
				 if (config.sortState==2)
					 return cv<0 ? 1 : (cv>0 ? -1 : 0);
				 if (config.sortState==3)
				 {
					 if (cv>0)
						 return 1;
					 else
						 result = cv<0 ? -1 : 0;
					 return result;
				 }
				 			
			 }
			 else if (config.getSelected().key.equals("d10"))
			 {
				 sx = sx.replace(",", "");
				 sy = sy.replace(",", "");

				 sx = sx.replace("%", "");
				 sy = sy.replace("%", "");
				 float fx = parseNumber(sx);
				 float fy = parseNumber(sy);
				 
				if (config.sortState==2)
					 return fx<fy ? 1 : (fx>fy ? -1 : 0);
				if (config.sortState==3)
				 {
					 if (fx>fy)
						 return 1;
					 else
						 result = fx<fy ? -1 : 0;
					 return result;
				 }
			 }
			 else
			 {
				 sx = sx.replace(",", "");
				 sy = sy.replace(",", "");
				 // e.g. "1,250" and "980" give 1250 and 980, so state 3 returns 1 and state 2
				 // returns -1.
				 float fx = parseNumber(sx);
				 float fy = parseNumber(sy);
				 
				if (config.sortState==2)
					 return fx<fy ? 1 : (fx>fy ? -1 : 0);

				 if (config.sortState==3)
				 {
					 if (fx>fy)
						 return 1;
					 else
						 result = fx<fy ? -1 : 0;
					 return result;
				 }
			 }	 
			 
			return result;
		 }
		 catch(Exception ex)
		 {
			 return result;
		 }
	}

	// A value that is not a number sorts as the lowest, so such rows keep one consistent place.
	private static float parseNumber(String s)
	{
		try
		{
			return Float.parseFloat(s);
		}
		catch(NumberFormatException ex)
		{
			return Float.NEGATIVE_INFINITY;
		}
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareItems((JSONObject)object1,(JSONObject)object2);
	}
}
