/*
 * Sets text on TextViews for right-to-left screens: placeholders are replaced, text is trimmed or
 * colored by sign, and setRtlText reorders bidi runs when the fix_reverse_2 preference is on. The
 * flags stay false until loadSettings reads them, so call it first.
 */
package com.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import java.text.Bidi;

import com.controller.PreferenceStore;

public class RtlTextHelper {

	static boolean enabled = false;
	static boolean fixReverse1 = false;
	static boolean fixAlignment = false;
	static boolean fixReverse2 = false;
	public static String removeCommas(String value) {
		String result = value;
		try
		{
			result = value.replace(",", "");
		}
		catch(Exception ex)
		{}
		
		return result;
	}
	
	public static void loadSettings()
	{
		 PreferenceStore prefs =  PreferenceStore.getInstance();
		 fixAlignment = prefs.getBoolean("fixAlignment");
		 fixReverse1 = prefs.getBoolean("fix_reverse_1");
		 fixReverse2 = prefs.getBoolean("fix_reverse_2");
		
	}
	
	public static final void setRtlText(TextView textView, String text)
	{
		if (textView!=null)
		{
			if (fixReverse2)
				text = fixBidi(text);

			textView.setText(text);
		}
	}

	public static final void setTruncatedText(TextView textView, String text, int size)
	{
		String result = text;
		try
		{
			// Keeps the first size characters. Text shorter than size makes substring throw, so it
			// is shown whole, and the string "null" shows as empty.
			if (!text.equals("null"))
				result = text.substring(0, size);
			else
				result = "";
		}
		catch (Exception e) {}
		
		setRtlText(textView, result);
	}
	
	public static void setSignedColor(TextView tv, String value, String defaultColor)
	{
		try
		{
			if (value.startsWith("+"))
				tv.setTextColor(Color.parseColor("#61B771"));
			else
				if (value.startsWith("-") && !value.startsWith("--"))
					tv.setTextColor(Color.parseColor("#C35456"));
				else
				{
					// An unparsable defaultColor throws and is swallowed, leaving the color as it
					// was.
					tv.setTextColor(Color.parseColor(defaultColor));
				}
		
		}
		catch(Exception ex)
		{}
		
	}
	private static void reverseRange(char[] chars, int start, int end) {
		int i = start;
		int j = end;
		while (i < j) {
			char t = chars[i];
			chars[i] = chars[j];
			chars[j] = t;
			i++;
			j--;
		}
		
	}

	private static boolean containsHebrew(char[] chars) {
		for (char c:chars)
			if ((c>=0x0590) && (c<=0x05EA))
				return true;
		
		return false;
	}

	private static String fixBidi(String string) {
		if (string!=null)
		{
			char[] chars = string.toCharArray();
		
			// Text with no character in the Unicode Hebrew block U+0590 to U+05EA is returned
			// untouched.
			if (containsHebrew(chars))
			{
				Bidi bidi = new Bidi(string, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
		
				int runCount = bidi.getRunCount();
				int i = 0;
				
				while(i<runCount)
				{
					int start =  bidi.getRunStart(i);
					int end=bidi.getRunLimit(i);
					// getRunLimit is exclusive; reverseRange and isLatinRange take an inclusive
					// end.
					--end;
					int level=bidi.getRunLevel(i);
					
					// Even nonzero levels are left-to-right runs inside right-to-left text. Those
					// that are not purely ASCII letters are reversed in place, so a number such as
					// 12.5 after Hebrew becomes 5.21.
					if (level%2==0)
							if (level!=0)
								if (!isLatinRange(chars, start, end))
									reverseRange(chars, start, end);
					++i;
				}
				
				return new String(chars);
			}
			
		}
		return string;

	}
	public static final void setTextOrZero(TextView textView, String text)
	{
		String result = text;
		try {
			// The string "null" and one fixed Hebrew marker both display as 0.
			result = text.equals("null") ? "0" : text;
			result = result.equals("לא מספר") ? "0" : result;

		} catch (Exception e) {}

		setRtlText(textView, result); 
	}
	private static boolean isLatinRange(char[] chars, int start, int end) {
		
		boolean result = false;
		String temp = new String(chars, start, end-start+1);
		if (temp.matches("[a-zA-Z]*"))
			return true;
		
		return result;
	}

	public static final void setTextOrEmpty(TextView textView, String text)
	{
		String result = text;
		try
		{
			result = text.equals("null") ? "" : text;	
		}
		catch (Exception e) {}
		
		setRtlText(textView, result);
	}
	public static void setBoldText(TextView textView, String text) {
		if (textView==null)
			return;
		textView.setTypeface(null, Typeface.BOLD);
		setRtlText(textView, text);
	}
}
