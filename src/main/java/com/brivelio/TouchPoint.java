/*
 * Per-pointer record: last x coordinate plus the touched point's close and time.
 */
package com.brivelio;

class TouchPoint {
	final ChartTouchListener owner;
	public float x;

	public double[] values;
	
	TouchPoint(ChartTouchListener owner) {
		this.owner = owner;
	}
}
