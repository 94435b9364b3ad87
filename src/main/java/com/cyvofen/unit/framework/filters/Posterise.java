/*
 * Cuts each RGB channel down to a few evenly spaced levels through a 256-entry lookup table,
 * keeping alpha as it is. The table is rebuilt from the progress model on every filter call, and
 * then every pixel's channels are mapped through it. Higher progress gives fewer levels, because
 * the level count is max minus progress plus 2.
 */
package com.cyvofen.unit.framework.filters;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;

import java.io.Serializable;

/**
 * Reduces the number of levels of each rgb channel.
 * 
 */
public class Posterise extends AbstractFilter implements IBaseFilter, Serializable{

	private static final long serialVersionUID = -9041392012621210077L;
	
	private FilterProgressModel filterProgressModel;
	/**
	 * Reused between calls; each filter call overwrites all 256 entries before the pixel loop.
	 */
	private int table[] = new int[256];

	public Posterise(){
		filterProgressModel = new FilterProgressModel(22, 30);
	}

	@Override
	public void filter(Image imgIn, Image imgOut) {
		filterProgressModel.copyLastProgress();
		
		final int n = imgIn.getPixels().length;
		
		int[] in = imgIn.getPixels();
		int[] out = imgOut.getPixels();
		
		int[] lTable = table;
		final int tn = table.length;
		// Level count: with the default 22 of 30, amount is 30 - 22 + 2 = 10. Progress 30 gives 2
		// levels, which keeps amount - 1 above zero for the division below.
		int amount = ((filterProgressModel.getMax() - filterProgressModel.getProgress()) + 2);

		int i;

		for(i=0;i<tn;i++){
			// Each value i falls into one of amount bands, and the band index is stretched back
			// onto 0..255; with amount 10, i = 200 gives band 7 and 7 * 255 / 9 = 198.
			lTable[i] = truncate((((i*amount/256)*255)/(amount-1)));
		}

		for(i=0;i<n;i++) {
			final int pixel = in[i];
			//get the alpha value
			final int a = pixel&0xff000000;
			//get the red value
			final int r = (pixel>>16)&0xff;
			//get the green value
			final int g = (pixel>>8)&0xff;
			//get the blue value
			final int b = (pixel)&0xff;

			// Each channel is looked up on its own, and alpha is passed through as it is.
			out[i] = (lTable[r]<<16)|a|(lTable[g]<<8)|lTable[b];
		}	
	}

	@Override
	public boolean isDefaultAmountAltering() {
		return true;
	}

	@Override
	public boolean isNewAmountDifferent() {
		return filterProgressModel.isNewProgressDifferent();
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage() {
		return true;
	}
	
	public FilterProgressModel getFilterProgressModel() {
		return filterProgressModel;
	}	
}
