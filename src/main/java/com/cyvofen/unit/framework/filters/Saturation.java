/*
 * Changes colour intensity by building a ColorMatrix with setSaturation from the progress model
 * and applying it from the source bitmap to the destination. Progress is offset by 100, so the
 * default of 0 gives a factor of 1.0.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

/**
 * Alters the intensity of colors.
 * 
 */
public class Saturation extends AbstractFilter implements IBaseFilter, Serializable{
	private static final int DEFAULT_AMOUNT = 0;
	private static final long serialVersionUID = 6070329350627020508L;
	
	private FilterProgressModel model;
	
	public Saturation(){
		model = new FilterProgressModel(DEFAULT_AMOUNT, 100);
	}

	@Override
	public void filter(Bitmap bitmapSrc, Bitmap bitmapDest) {
		onPreFilter();
		// Progress 0 gives 1.0, which leaves colours unchanged, and 100 gives 2.0. Values below 0
		// lower saturation, and a factor of 0.0 makes setSaturation produce grayscale.
		float saturation = (model.getProgress() + 100) / 100f;
		
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(saturation);
		
		Filter.applyColorMatrix(colorMatrix, bitmapSrc, bitmapDest);
	}
	
	private void onPreFilter(){
		model.copyLastProgress();
	}
	
	@Override
	public boolean isDefaultAmountAltering() {
		return false;
	}

	@Override
	public boolean isNewAmountDifferent() {
		return model.isNewProgressDifferent();
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage() {
		return model.isProgressDifferentThenDefault();
	}
	
	public FilterProgressModel getFilterProgressModel() {
		return model;
	}

	@Override
	public String toString() {
		return logFilter(this, model);
	}

	
}
