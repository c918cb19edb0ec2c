/*
 * Text helpers that read a stream to a string, substitute a dash for empty values, and pad or
 * format decimal strings.
 */
package com.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringUtils {
	public static String readAll(InputStream inputStream) {
		String result="";
		
		// Uses the platform default charset and leaves closing the stream to the caller.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
		String line=null;
		
		try {
			while((line = reader.readLine())!=null)
			{
				// Every line, the last included, gets a trailing newline, and CR LF line ends come
				// back as LF.
				result = result+line+"\n";
			}
		} catch (Exception e) {
			throw StringUtils.<RuntimeException>sneakyThrow(e);
		}
		
		return result;
	}

	public static String dashIfEmpty(String value) {
		try
		{
			if (value==null || value==null || value.equals("null") || value.length()==0)
				value = "--";
			return value;
		}
		catch(Exception ex)
		{
			return value;
		}
	}
	
	
	public static String ensureTwoDecimals(String value)
	{
		try
		{
			if (value==null || value.length()<=0)
				return value;
			
			// e.g. "5" becomes "5.00" and "5.1" becomes "5.10"; "5.123" is returned as is.
			int pos = value.lastIndexOf('.');
			if (pos==-1)
				return value+".00";
			
			if (pos==value.length()-2)
				value+="0";
		}
		catch(Exception ex)
		{
			
		}
		
		return value;
	}
	
	public static String formatDecimal(String value)
	{
		String v=value;
		try
		{
			BigDecimal currency = new BigDecimal(value);
			// e.g. "1234.5" becomes "1,234.50"; a value BigDecimal rejects is returned unchanged.
			v = new DecimalFormat("#,##0.00").format(currency);
		}
		catch(Exception ex)
		{
			Log.d("Exception", ex.toString());
		}
		return v;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
