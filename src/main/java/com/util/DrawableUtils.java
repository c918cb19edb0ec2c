/*
 * Static helpers for view backgrounds, gradients and dp-to-pixel conversion. applyBackground and
 * applyGradient both end in setBackground, and createGradientDrawable and createDrawable both
 * return createGradient's result, so changing either of those two methods affects all of their
 * callers.
 */
package com.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

public class DrawableUtils {
	public static void setBackground(View view, Drawable drawable)
	{
		view.setBackground(drawable);
	}

	public static void applyBackground(View view, Drawable drawable)
	{
		setBackground(view, drawable);
	}

	/**
	 * Sets a top-to-bottom gradient of the given colors as the view's background.
	 */
	public static void applyGradient(View view, int[] colors)
	{
		setBackground(view, createGradient(colors));
	}

	public static GradientDrawable createGradient(int[] colors)
	{
		// Each call builds a new drawable, so views given separate gradients never share one
		// instance.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	}

	public static GradientDrawable createGradientDrawable(int[] colors)
	{
		return createGradient(colors);
	}

	public static GradientDrawable createDrawable(int[] colors)
	{
		return createGradient(colors);
	}

	public static float dpToPx(float dp, Context context)
	{
		// Scales by the display density: at a density of 2.0, 16 dp gives 32 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
