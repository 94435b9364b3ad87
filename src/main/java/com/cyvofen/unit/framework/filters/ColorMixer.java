/*
 * Holds an editable 4x5 color matrix as doubles and applies it to a bitmap in place. The RGB
 * getters and setters expose the nine channel-to-channel weights as integers scaled by 100, so 100
 * means a weight of 1.0. filter records the matrix it applies in lastSrc. The two Different checks
 * compare the current matrix against that record and against the identity in originalConfig.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.cyvofen.unit.framework.filters.types.IRGBMixer;

import java.io.Serializable;

public class ColorMixer extends AbstractFilter implements IRGBMixer,
		Serializable
{
	private static final long serialVersionUID = 1406873388340701379L;
	public static final int RED = 1;
	public static final int GREEN = 2;
	public static final int BLUE = 3;

	protected boolean useAlfa = false;
	protected boolean useExtraAddition = false;

	/**
	 * Positions in the row-major 20-entry array: each row is one output channel R, G, B or A,
	 * holding weights for input R, G, B and A followed by an additive offset.
	 */
	protected final int rrIndex = 0;
	protected final int rgIndex = 1;
	protected final int rbIndex = 2;
	protected final int rSkipIndex = 3;
	protected final int rOffsetIndex = 4;

	protected final int grIndex = 5;
	protected final int ggIndex = 6;
	protected final int gbIndex = 7;
	protected final int gSkipIndex = 8;
	protected final int gOffsetIndex = 9;

	protected final int brIndex = 10;
	protected final int bgIndex = 11;
	protected final int bbIndex = 12;
	protected final int bSkipIndex = 13;
	protected final int bOffsetIndex = 14;

	protected final int alphaRIndex = 15;
	protected final int alphaGIndex = 16;
	protected final int alphaBIndex = 17;
	protected final int alphaAlphaIndex = 18;
	protected final int alphaOffsetIndex = 19;

	/**
	 * The identity matrix, the reference that isLastAmountAlteringOriginalImage compares against.
	 */
	protected double[] originalConfig = new double[] { 1, 0, 0, 0, 0, // R_R, R_G,
																		// R_B,
																		// R_SKIP,
																		// R_OFFSET
			0, 1, 0, 0, 0, // G_R, G_G, G_B, G_SKIP, G_OFFSET
			0, 0, 1, 0, 0, // B_R, B_G, B_B, B_SKIP, B_OFFSET
			0, 0, 0, 1, 0, // A_R, A_G, A_B, A_A, ALFA_OFFSET
	};
	/**
	 * The matrix being edited; it starts as the identity, so an untouched mixer leaves pixels
	 * unchanged.
	 */
	protected double[] src = new double[] { 1, 0, 0, 0, 0, // R_R, R_G, R_B,
															// R_SKIP, R_OFFSET
			0, 1, 0, 0, 0, // G_R, G_G, G_B, G_SKIP, G_OFFSET
			0, 0, 1, 0, 0, // B_R, B_G, B_B, B_SKIP, B_OFFSET
			0, 0, 0, 1, 0, // A_R, A_G, A_B, A_A, ALFA_OFFSET
	};
	/**
	 * The matrix applied by the last filter call, or the identity before the first call.
	 */
	protected double[] lastSrc = new double[] { 1, 0, 0, 0, 0, // R_R, R_G, R_B,
																// R_SKIP,
																// R_OFFSET
			0, 1, 0, 0, 0, // G_R, G_G, G_B, G_SKIP, G_OFFSET
			0, 0, 1, 0, 0, // B_R, B_G, B_B, B_SKIP, B_OFFSET
			0, 0, 0, 1, 0, // A_R, A_G, A_B, A_A, ALFA_OFFSET
	};

	@Override
	public void filter(Bitmap bitmap)
	{
		// Recording before applying means any setter called after this makes isNewAmountDifferent
		// true until filter runs again.
		System.arraycopy(src, 0, lastSrc, 0, src.length);
		// ColorMatrix takes a float array, so the double weights are narrowed on every run.
		float[] floatSrc = new float[src.length];
		for (int i = 0; i < src.length; i++)
		{
			floatSrc[i] = (float) src[i];
		}
		ColorMatrix colorMatrix = new ColorMatrix(floatSrc);
		applyColorMatrix(colorMatrix, bitmap);
	}

	@Override
	public int getMaxAmount()
	{
		return 100;
	}

	@Override
	public int getRR()
	{
		// Scales the stored weight back to the integer range, so a stored 0.5 is returned as 50.
		return (int) (src[rrIndex] * (getMaxAmount() + getMinAmount()));
	}

	@Override
	public int getRG()
	{
		return (int) (src[rgIndex] * (getMaxAmount() + getMinAmount()));
	}

	@Override
	public int getRB()
	{
		return (int) (src[rbIndex] * (getMaxAmount() + getMinAmount()));
	}

	@Override
	public int getGR()
	{
		return (int) (src[grIndex] * (getMaxAmount() + getMinAmount()));
	}

	@Override
	public int getGG()
	{
		return (int) (src[ggIndex] * (getMaxAmount() + getMinAmount()));
	}

	@Override
	public int getGB()
	{
		return (int) (src[gbIndex] * (getMaxAmount() + getMinAmount()));
	}

	@Override
	public int getBR()
	{
		return (int) (src[brIndex] * (getMaxAmount() + getMinAmount()));
	}

	@Override
	public int getBG()
	{
		return (int) (src[bgIndex] * (getMaxAmount() + getMinAmount()));
	}

	@Override
	public int getBB()
	{
		return (int) (src[bbIndex] * (getMaxAmount() + getMinAmount()));
	}

	@Override
	public void setRR(int R)
	{
		// Divides by 100 so the integer becomes a weight: setRR(150) stores 1.5, making output red
		// one and a half times input red. The cast to double keeps the division from truncating to
		// an integer.
		src[rrIndex] = (R / ((double) getMaxAmount() + (double) getMinAmount()));
	}

	@Override
	public void setRG(int G)
	{
		src[rgIndex] = (G / ((double) getMaxAmount() + (double) getMinAmount()));
	}

	@Override
	public void setRB(int B)
	{
		src[rbIndex] = (B / ((double) getMaxAmount() + (double) getMinAmount()));
	}

	@Override
	public void setGR(int R)
	{
		src[grIndex] = (R / ((double) getMaxAmount() + (double) getMinAmount()));
	}

	@Override
	public void setGG(int G)
	{
		src[ggIndex] = (G / ((double) getMaxAmount() + (double) getMinAmount()));
	}

	@Override
	public void setGB(int B)
	{
		src[gbIndex] = (B / ((double) getMaxAmount() + (double) getMinAmount()));
	}

	@Override
	public void setBR(int R)
	{
		src[brIndex] = (R / ((double) getMaxAmount() + (double) getMinAmount()));
	}

	@Override
	public void setBG(int G)
	{
		src[bgIndex] = (G / ((double) getMaxAmount() + (double) getMinAmount()));
	}

	@Override
	public void setBB(int B)
	{
		src[bbIndex] = (B / ((double) getMaxAmount() + (double) getMinAmount()));
	}

	@Override
	public int getDefaultAmount()
	{
		// 100 maps to a weight of 1.0, the value on the identity's diagonal.
		return getMaxAmount();
	}

	private int getMinAmount()
	{
		return 0;
	}

	@Override
	public boolean isDefaultAmountAltering()
	{
		return false;
	}

	@Override
	public boolean isNewAmountDifferent()
	{
		// Exact double comparison over all 20 entries, offsets and alpha row included.
		for (int i = 0; i < src.length; i++)
		{
			if (src[i] != lastSrc[i])
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage()
	{
		// True as soon as any entry differs from the identity, so setting a diagonal back to 100
		// while every other weight is 0 reports no change.
		for (int i = 0; i < src.length; i++)
		{
			if (src[i] != originalConfig[i])
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getTextAmount(int value)
	{
		return String.valueOf(value);
	}
}
