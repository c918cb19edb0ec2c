/*
 * Holds one pie slice parsed from a JSON object: title, numeric value, the raw value text, a type,
 * and a colour derived from the slice's position.
 */
package com.brivelio;

import android.graphics.Color;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PieChartValue{
	private String title;
	private double value;
	private int color;
	private String type;
	private String rawValue;
	
	public PieChartValue(String title) {
		this.title = title;
	}
	
	public PieChartValue(JSONObject obj, int colorSeed) {
		try {
			this.rawValue = obj.getString("val");
			
			// Commas become spaces and then all whitespace is dropped, so "1, 234" parses as
			// 1234.0.
			String number = rawValue.replace(',',' ');
			number = number.replaceAll("\\s","");
			
			this.value = Double.valueOf(number);
			this.type = obj.getString("type");
			// The literal text "null" is stored as an empty type.
			if (type.equalsIgnoreCase("null")){
				type = "";
			}
			
			this.title = obj.getString("title");
			assignColor(colorSeed);
		} catch (JSONException e) {
			Log.e("PieChartValue", " -- ctr --");
			e.printStackTrace();
		}
	}

	/**
	 * Each channel maps a wave of angle (6 - seed) from [-1, 1] to [0, 1], then to 0..255, then
	 * scales by 0.87. Seed 6: red cos 0 = 1 gives 255 then 221; green 0.5 gives 128 then 111; blue
	 * cos(π/4) ≈ 0.707 gives 218 then 189.
	 */
	private void assignColor(int seed) {
		double blueFrequency = 1.5;
		int angle = 6 - seed;
		double red = Math.cos(angle);
		double green = Math.sin(angle);
		double blue = Math.cos(angle * blueFrequency + Math.PI / 4);
		red = 0.5 * red + 0.5;
		green = 0.5 * green + 0.5;
		blue = 0.5 * blue + 0.5;
		
		double redFloor;
		redFloor = red == 1 ? 255 : 256 * red;
		redFloor = Math.floor(redFloor);
		
		double greenFloor;
		greenFloor = green == 1 ? 255 : 256 * green;
		greenFloor = Math.floor(greenFloor);
		
		double blueFloor;
		blueFloor = blue == 1 ? 255 : 256 * blue;
		blueFloor = Math.floor(blueFloor);
		
		redFloor *= 0.87;
		greenFloor *= 0.87;
		blueFloor *= 0.87;
		
		this.color = Color.rgb((int)redFloor, (int)greenFloor, (int)blueFloor);
	}

	public double getValue() {
		return value;
	}
	
	public String getTitle(){
		return title;
	}
	
	public int getColor(){
		return color;
	}

	public String getType() {
		return type;
	}
	
	public String getRawValue() {
		return rawValue;
	}

	/**
	 * Titles alone decide equality, which PieChartController relies on to find a value from a
	 * slice's title.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof PieChartValue){
			PieChartValue v = (PieChartValue)o;
			return v.getTitle().equals(this.title);
		}
		return false;
	}
}
