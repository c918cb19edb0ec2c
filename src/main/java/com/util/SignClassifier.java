/*
 * Classifies a numeric string by sign: 3 for null or empty, 2 for a leading plus, 1 for a leading
 * minus, 0 when it holds only 0, dot and percent, and 2 otherwise.
 */
package com.util;

import com.controller.Logger;

public class SignClassifier {
	public static int classify(String value)
	{
		int result = 3;
		try
		{
			if (value==null)
				return result;
			
			if (value.length()>0)
			{
				char chars[] = value.toCharArray();
				if (chars[0]=='+')
					return 2;
				
				if (chars[0]=='-')
					return 1;
				
				int len = chars.length;
				
				char c;
				for(int i=0; i<len; i++)
				{
					c = chars[i];
					result = 2;
					if (!(c=='.' || c=='%'))
						if (c!='0') 
							return result;
				}
				
				result = 0;
			}
		}
		catch(Exception ex)
		{
			Logger.logDebug(ex.toString());
		}
		
		return result;
	}
}
