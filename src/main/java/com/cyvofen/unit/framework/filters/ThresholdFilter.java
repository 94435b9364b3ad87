/*
 * Splits every pixel between two colours by comparing a weighted brightness against the progress
 * threshold, keeping each pixel's alpha. The colours are stored without alpha, and getColor
 * returns them with full alpha. At its start, filter copies both colours into lastColors and calls
 * copyLastProgress. isNewAmountDifferent then checks the colours against that copy with
 * hasColorChanged, and also checks the threshold model.
 */
package com.cyvofen.unit.framework.filters;

import com.cyvofen.unit.framework.filters.types.IColorFilter;
import com.cyvofen.unit.framework.filters.types.IControlFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;

import java.io.Serializable;

/**
 * Spreads the image into a two-color palette.
 * 
 */

public class ThresholdFilter extends AbstractFilter implements IColorFilter, IControlFilter, Serializable{
	private static final int DEFAULT_AMOUNT = 127;
	private static final long serialVersionUID = 6847488025871496472L;
	private static final int COLOR_COUNT = 2;
	/**
	 * The starting colours: index 0 (MIN) is used at or above the threshold, and index 1 (MAX) is
	 * used below it.
	 */
	private static final int MIN = 0xFFA4CDE1;
	private static final int MAX = 0xFF1D1D1D;
	

	private FilterProgressModel amountControl;
	private FilterProgressModel[] controls;
	/**
	 * A copy of colors taken at the start of filter, read by isNewAmountDifferent.
	 */
	private int[] lastColors = new int[COLOR_COUNT];
	private int[] colors = new int[COLOR_COUNT];

	public ThresholdFilter() {
		amountControl = new FilterProgressModel(DEFAULT_AMOUNT, 255);
		controls = new FilterProgressModel[]{amountControl};
		colors[0] = 0xffffff & MIN;
		colors[1] = 0xffffff & MAX;
	}
	
	@Override
	public void filter(Image imgIn, Image imgOut) {
		System.arraycopy(colors, 0, lastColors, 0, colors.length);
		amountControl.copyLastProgress();

		final int n = imgIn.getPixels().length;

		int[] in = imgIn.getPixels();
		int[] out = imgOut.getPixels();

		final int min = colors[0];
		final int max = colors[1];

		final int lAmount = amountControl.getProgress();

		for(int i=0; i<n; i++) {
			final int pixel = in[i];
			//get the alpha value
			final int a = pixel&0xff000000;
			//get the red value
			final int r = (pixel>>16)&0xff;
			//get the green value
			final int g = (pixel>>8)&0xff;
			//get the blue value
			final int b = (pixel)&0xff;

			// Shift-and-add form of 299r + 587g + 114b, scaled by 0.001 to bring it into the
			// 0..255 range; e.g. pure red 255 adds 76245, which becomes 76 after scaling.
			int brightness = (int) ((((r<<8)+(r<<5)+(r<<3)+(r<<1)+r) + 
					((g<<9)+(g<<6)+(g<<3)+(g<<1)+g) +
					((b<<6)+(b<<5)+(b<<4)+(b<<1))) * 0.001);
			// The comparison is strict, so a pixel exactly at the threshold gets colors[0]; with
			// the default, that is brightness 127.
			out[i] = (lAmount > brightness) ? a|max : a|min;
		}    	
	}

	@Override
	public void setColor(int colorIndex, int color) {
		// Alpha is dropped so that filter can OR in each pixel's own alpha. An index outside 0..1
		// throws ArrayIndexOutOfBoundsException.
		colors[colorIndex] = 0xffffff & color;
	}

	@Override
	public int getColor(int colorIndex) {
		return 0xff000000 | colors[colorIndex];
	}

	@Override
	public int getColorCount() {
		return colors.length;
	}

	@Override
	public boolean isDefaultAmountAltering() {
		return true;
	}

	@Override
	public boolean isNewAmountDifferent() {
		return hasColorChanged(colors, lastColors) 
				|| amountControl.isNewProgressDifferent();
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage() {
		return true;
	}

	@Override
	public FilterProgressModel[] getSeekBarModels() {
		return controls;
	}
}
