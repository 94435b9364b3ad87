/*
 * Names the slots of the 20-entry array behind an Android ColorMatrix and writes single
 * coefficients into it. The array is four rows of five, one row per output channel R, G, B and A,
 * each holding weights for input R, G, B and A and then an additive offset. Callers pass
 * matrix.getArray(), so writes land in the live matrix.
 */
package com.cyvofen.unit.framework.filters;

public class ColorMatrixUtil
{

	private final static int RR_INDEX = 0;
	private final static int RG_INDEX = 1;
	private final static int RB_INDEX = 2;
	private final static int R_SKIP_INDEX = 3;
	private final static int R_OFFSET_INDEX = 4;

	private final static int GR_INDEX = 5;
	private final static int GG_INDEX = 6;
	private final static int GB_INDEX = 7;
	private final static int G_SKIP_INDEX = 8;
	private final static int G_OFFSET_INDEX = 9;

	private final static int BR_INDEX = 10;
	private final static int BG_INDEX = 11;
	private final static int BB_INDEX = 12;
	private final static int B_SKIP_INDEX = 13;
	private final static int B_OFFSET_INDEX = 14;

	private final static int ALPHA_R_INDEX = 15;
	private final static int ALPHA_G_INDEX = 16;
	private final static int ALPHA_B_INDEX = 17;
	private final static int ALPHA_ALPHA_INDEX = 18;
	private final static int ALPHA_OFFSET_INDEX = 19;

	/**
	 * Gives all three output rows the same R, G and B weights, so every channel becomes r*R + g*G
	 * + b*B and the pixel turns grey. With 0.3, 0.59 and 0.11, a pixel (200, 100, 50) becomes
	 * 124.5 on each channel before rounding, and alpha is left as it was.
	 */
	public static void setGrayRGB(float[] src, float r, float g, float b)
	{
		setRR(src, r);
		setGR(src, r);
		setBR(src, r);
		setRG(src, g);
		setGG(src, g);
		setBG(src, g);
		setRB(src, b);
		setGB(src, b);
		setBB(src, b);
	}

	public static void setAdd(float[] src, int r, int g, int b)
	{
		src[R_OFFSET_INDEX] = r;
		src[G_OFFSET_INDEX] = g;
		src[B_OFFSET_INDEX] = b;
	}

	public static void setRR(float[] src, float rr)
	{
		src[RR_INDEX] = rr;
	}

	public static void setRG(float[] src, float rg)
	{
		src[RG_INDEX] = rg;
	}

	public static void setRB(float[] src, float rb)
	{
		src[RB_INDEX] = rb;
	}

	public static void setGR(float[] src, float gr)
	{
		src[GR_INDEX] = gr;
	}

	public static void setGG(float[] src, float gg)
	{
		src[GG_INDEX] = gg;
	}

	public static void setGB(float[] src, float gb)
	{
		src[GB_INDEX] = gb;
	}

	public static void setBR(float[] src, float br)
	{
		src[BR_INDEX] = br;
	}

	public static void setBG(float[] src, float bg)
	{
		src[BG_INDEX] = bg;
	}

	public static void setBB(float[] src, float bb)
	{
		src[BB_INDEX] = bb;
	}
}
