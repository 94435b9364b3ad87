/*
 * Builds a 256-entry palette for one color. The lower half ramps from black up to the color and
 * the upper half from the color toward white, with each entry packed as 0xRRGGBB and no alpha bits
 * set.
 */
package com.cyvofen.unit.framework.filters;

import android.util.Log;

public class ColorShadeGenerator
{

	private static final String tag = ColorShadeGenerator.class.getName();

	private ColorShadeGenerator()
	{

	}

	public static int[] generate(int color)
	{
		int[] shades = new int[256];
		return generate(shades, color);
	}

	/**
	 * Fills and returns the array passed in, which needs at least 256 slots, and logs the elapsed
	 * milliseconds at debug level.
	 */
	public static int[] generate(int[] shades, int color)
	{
		long t1 = System.currentTimeMillis();
		generateShades(shades, color);
		Log.d(tag, "metrics: " + (System.currentTimeMillis() - t1));
		return shades;
	}

	private static int[] generateShades(int[] shades, int color)
	{
		int rBlack = 0;
		int gBlack = 0;
		int bBlack = 0;
		int rWhite = 255;
		int gWhite = 255;
		int bWhite = 255;

		int rColor = (color >> 16) & 0xff;
		int gColor = (color >> 8) & 0xff;
		int bColor = (color >> 0) & 0xff;

		int r, g, b;

		int i, j;
		double _128 = 128D;
		double f;

		for (i = 0; i < _128; i++)
		{
			f = i / _128;
			r = linearInterpolate(rBlack, rColor, f);
			g = linearInterpolate(gBlack, gColor, f);
			b = linearInterpolate(bBlack, bColor, f);
			shades[i] = (r << 16) | (g << 8) | b;
		}

		// j restarts at 0, so entry 128 is the color itself. With a red channel of 100, entry 192
		// gets 100 + 155*0.5 = 177 after truncation, and entry 255 stops at 253, just short of
		// white.
		for (i = 128, j = 0; i < 256; i++, j++)
		{
			f = j / _128;
			r = linearInterpolate(rColor, rWhite, f);
			g = linearInterpolate(gColor, gWhite, f);
			b = linearInterpolate(bColor, bWhite, f);
			shades[i] = (r << 16) | (g << 8) | b;
		}
		return shades;
	}

	private static int linearInterpolate(int chanel1, int chanel2, double f)
	{
		return (int) (chanel1 + (chanel2 - chanel1) * f);
	}
}
