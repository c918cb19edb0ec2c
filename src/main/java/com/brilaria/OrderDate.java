/*
 * Keeps an order date that the user can change, and formats it for display. init must run first,
 * because it creates the today and chosen calendars and starts on today or on tomorrow. setDate
 * then moves chosen and sets the state by checking whether that day equals the captured today. The
 * public year, month and day fields feed both formatters, and updateLabel writes the display text
 * into the TextView given to setLabel.
 */
package com.brilaria;

import android.text.format.DateFormat;
import android.widget.TextView;

import com.util.RtlTextHelper;

import java.util.Calendar;
import java.util.Date;

// Date model with three states: 0 shows the "today" text, 1 starts on the
// next day, 2 is a chosen date other than today.

public class OrderDate {

	/**
	 * Month follows Calendar numbering, so 0 is January, and the formatters read these fields
	 * rather than chosen.
	 */
	public int year;
	public int month;
	public int day;
	private Calendar chosen;
	private Calendar today;
	private String txtToday;
	private TextView label;
	public int kind;
	private int state;

	public OrderDate(final int kind) {
		this.kind = kind;
	}

	/**
	 * Compares the given day, with its hour field set to 1, against the current instant with its
	 * hour, minute and second fields zeroed; milliseconds are not reset.
	 */
	public static boolean isBeforeToday(final int year, final int month, final int day) {
		Calendar calToday = Calendar.getInstance();
		calToday.set(Calendar.HOUR, 0);
		calToday.set(Calendar.MINUTE, 0);
		calToday.set(Calendar.SECOND, 0);

		Date date1 = calToday.getTime();

		calToday.set(Calendar.YEAR, year);
		calToday.set(Calendar.MONTH, month);
		calToday.set(Calendar.DAY_OF_MONTH, day);
		calToday.set(Calendar.HOUR, 1);

		Date date2 = calToday.getTime();
		if (date2.before(date1)) {
			return true;
		}

		return false;
	}

	/**
	 * Builds midnight of the given day in the default time zone, so formatting ignores the time of
	 * day; month is zero-based.
	 */
	private static Date toDate(final int year, final int month, final int day) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.YEAR, year);
		today.set(Calendar.MONTH, month);
		today.set(Calendar.DAY_OF_MONTH, day);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		return today.getTime();
	}

	public Calendar getChosen() {
		return this.chosen;
	}

	public void setDate(final int year, final int month, final int day) {
		chosen.set(Calendar.YEAR, year);
		chosen.set(Calendar.MONTH, month);
		chosen.set(Calendar.DAY_OF_MONTH, day);
		this.year = year;
		this.month = month;
		this.day = day;

		int todayDay = today.get(Calendar.DAY_OF_MONTH);
		int chosenDay = chosen.get(Calendar.DAY_OF_MONTH);
		int todayMonth = today.get(Calendar.MONTH);
		int chosenMonth = chosen.get(Calendar.MONTH);
		int todayYear = today.get(Calendar.YEAR);
		int chosenYear = chosen.get(Calendar.YEAR);

		// Only the day, month and year fields are compared, so the time held in chosen never
		// affects the state.
		if (todayDay == chosenDay && todayMonth == chosenMonth && todayYear == chosenYear) {
			this.state = 0;
		} else
			this.state = 2;

	}

	public void setLabel(final TextView label) {
		this.label = label;
	}

	/**
	 * today is captured here once, and later comparisons use that day. A null message throws.
	 */
	public void init(final String message, final String txtToday) {
		chosen = Calendar.getInstance();
		today = Calendar.getInstance();

		if (message.equals("Today") || message.equals("")) {//if it is today
			this.state = 0;
		} else {//otherwise start on the next day
			this.state = 1;
			// Adding one day rolls over the month and year, so the last day of a month becomes the
			// first day of the next.
			chosen.add(Calendar.DATE, 1);
		}
		this.txtToday = txtToday;

		year = chosen.get(Calendar.YEAR);
		month = chosen.get(Calendar.MONTH);
		day = chosen.get(Calendar.DAY_OF_MONTH);
	}

	public int getState() {
		return this.state;
	}

	/**
	 * Zero-based month 0 with day 5 puts 01 and 05 in the MM and dd positions.
	 */
	public String getCompactDate() {
		return DateFormat.format("yyyyMMdd", toDate(year, month, day)).toString();
	}

	public String getDisplayDate() {
		/**
		 * state 0 shows the "today" text instead of a date
		 */
		if (state == 0) {
			return txtToday;
		} else
			return DateFormat.format("dd.MM.yyyy", toDate(year, month, day)).toString();
	}

	/**
	 * Needs setLabel first; the text is the today caption in state 0 and a dd.MM.yyyy date
	 * otherwise.
	 */
	public void updateLabel() {
		RtlTextHelper.setRtlText(label, getDisplayDate());
	}
}
