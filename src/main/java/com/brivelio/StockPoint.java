/*
 * Holds one chart point parsed from a JSON object: a time, a close price, a volume and a D3 value
 * shared by all points of a load. parseTime writes either hour:minute or day/month/year fields
 * onto a Date made at construction, so unparsed fields keep that moment's values. getValue maps a
 * series name to one stored number.
 */
package com.brivelio;

import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StockPoint {
    private Date time = new Date();
    private double d3Value;
    private double close;
    private int volume;
    private static long DAY_SECONDS = 86400L;

    /**
     * Copies the values but only the hour and minute of the source time; the day stays the one on
     * which this copy is made.
     */
    public StockPoint(StockPoint point) {
        d3Value = point.d3Value;
        volume = point.volume;
        time.setHours(point.getDate().getHours());
        time.setMinutes(point.getDate().getMinutes());
        close = point.close;
    }
    
    /**
     * d3 is parsed as the D3 value, and that parse is not covered by the catch. A JSON
     * error, such as a missing field, is logged and passed on to the caller.
     */
    public StockPoint(JSONObject json,String d3) throws JSONException {
        try {
            d3Value =  Double.parseDouble(d3);
            volume = (int) json.get("volume");
            parseTime(json.getString("time"));
            close = toDouble(json.get("close"));
        } catch (JSONException e) {
            Log.e("Point"," -- ctr --");
            throw e;
        }
    }

    /**
     * An Integer is widened and a Double kept; any other type, such as Long or String, gives 0.
     * Example: 12 becomes 12.0.
     */
    private double toDouble(Object number) {
        double result = 0;

        if (number.getClass() == Integer.class) {
            result = ((Integer) number).doubleValue();
        } else if (number.getClass() == Double.class){
            result = (Double) number;
        }

        return result;
    }

    private void parseTime(String timeString) {
        if (timeString.contains(":")) {
            parseHourMinute(timeString);
        } else {
            parseDate(timeString);
        }
    }

    /**
     * Expects day/month/year; the month is stored minus one because Date months start at zero.
     */
    private void parseDate(String time) {
        String [] dayNumbers = time.split("/");
        int day = Integer.parseInt(dayNumbers[0]);
        int month = Integer.parseInt(dayNumbers[1]);
        int year = Integer.parseInt(dayNumbers[2]);
        this.time.setDate(day);
        this.time.setMonth(month - 1);
        // Date years count from 1900.
        this.time.setYear(year - 1900);
    }

    private void parseHourMinute(String time) {
        String [] timeNumbers = time.split(":");
        int hours = Integer.parseInt(timeNumbers[0]);
        int minutes = Integer.parseInt(timeNumbers[1]);
        this.time.setHours(hours);
        this.time.setMinutes(minutes);
    }

    /**
     * Matching is exact and case-sensitive; any name other than D3, Close or Volume yields 0.
     */
    public double getValue(String series) {
        double result = 0;
        if (series.equals("D3")) {
            result = d3Value;
        } else if (series.equals("Close")) {
            result = close;
        } else if (series.equals("Volume")) {
            result = volume;
        }
        return result;
    }

    public Date getDate(){
      return time;
    }
    
    public long getTimeMillis(){
      return time.getTime();
    }

    public double getClose() {
        return close;
    }
}
