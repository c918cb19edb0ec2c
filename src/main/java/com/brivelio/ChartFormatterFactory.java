package com.brivelio;

public class ChartFormatterFactory {
	
	/**
	 * 0 gives TimeFormatter and 1 gives SlashDateFormatter. Any other value returns null.
	 */
	public static LabelFormatter createFormatter(int formatterType){
		LabelFormatter formatter = null;
		
		switch(formatterType){
		case 0:
			formatter = new TimeFormatter();
			break;
		case 1:
			formatter = new SlashDateFormatter();
			break;
		}
		
		
		return formatter;
	}

}
