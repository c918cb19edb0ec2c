/*
 * Turns a date into the text of one chart axis label.
 */
package com.brivelio;

import java.util.Date;

public interface LabelFormatter
{
	String formatLabel(Date date);
}
