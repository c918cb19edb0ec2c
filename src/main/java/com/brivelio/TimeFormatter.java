/*
 * Formats a date as hour:minute, padding only the minutes to two digits, so 9 and 5 give "9:05".
 */
package com.brivelio;

import java.util.Date;

public class TimeFormatter implements LabelFormatter
{

	@Override
	public String formatLabel(Date date)
	{
		String minutes = Integer.toString(date.getMinutes());
		if (minutes.length() == 1)
		{
			minutes = "0" + minutes;
		}
		return Integer.toString(date.getHours()) + ":" + minutes;
	}

}
