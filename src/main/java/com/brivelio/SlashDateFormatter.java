package com.brivelio;

import java.util.Date;

public class SlashDateFormatter implements LabelFormatter {

	/**
	 * Pads a single digit, so "7" becomes "07".
	 */
	private String padTwo(String src) {
		String ret = src;
		if (src.length() == 1)
			ret = "0" + src;
		return ret;
	}

	/**
	 * Output is day/month/year. Date.getYear counts from 1900, so 1900 is added back for the
	 * calendar year.
	 */
	@Override
	public String formatLabel(Date paramDate) {
		String day, month, year;
		day = Integer.toString(paramDate.getDate());
		month = Integer.toString(paramDate.getMonth() + 1);
		year = Integer.toString(paramDate.getYear() + 1900);
		month = padTwo(month);
		day = padTwo(day);
		return day + "/" + month + "/" + year;
	}

}
