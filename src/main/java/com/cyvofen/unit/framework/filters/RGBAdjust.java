/*
 * Scales red, green and blue separately through an Android ColorMatrix built from three progress
 * models. Each model defaults to 100, which is factor 1.0, with a maximum of 200, which is factor
 * 2.0. filter first calls copyLastProgress on all three models, then passes the three factors into
 * src through ColorMatrixUtil and applies the result to the bitmap in place. The change checks
 * join the three models with OR, so a change in any one channel counts.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.cyvofen.unit.framework.filters.types.IControlFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

/**
 * Allows the user to adjust the RGB levels of the image.
 * 
 */
public class RGBAdjust extends AbstractFilter implements IControlFilter, Serializable{

	private static final int DEFAULT_AMOUNT = 100;
	private static final long serialVersionUID = -6352226697563479959L;
	
	private FilterProgressModel redControl;
	private FilterProgressModel greenControl;
	private FilterProgressModel blueControl;
	/**
	 * The same three models in red, green, blue order, handed out by getSeekBarModels.
	 */
	private FilterProgressModel[] controls;
	
	/**
	 * A 4x5 identity matrix in ColorMatrix row layout, which filter passes to ColorMatrixUtil
	 * before building the ColorMatrix.
	 */
	protected float[] src = {
		    1,0,0,0,0,
		    0,1,0,0,0,
		    0,0,1,0,0,
		    0,0,0,1,0,
		};
	
	public RGBAdjust(){
		redControl = new FilterProgressModel(DEFAULT_AMOUNT, DEFAULT_AMOUNT*2);
		greenControl = new FilterProgressModel(DEFAULT_AMOUNT, DEFAULT_AMOUNT*2);
		blueControl = new FilterProgressModel(DEFAULT_AMOUNT, DEFAULT_AMOUNT*2);
		
		controls = new FilterProgressModel[]{
				redControl, greenControl, blueControl
		};
	}
	
	@Override
	public void filter(Bitmap bitmap) {
		onPreFilter();
		
		// Progress 100 maps to 1.0, which leaves the channel unchanged; e.g. 150 gives 1.5.
		float r = redControl.getProgress() / 100.0f;
		float g = greenControl.getProgress() / 100.0f;
		float b = blueControl.getProgress() / 100.0f;
		
		ColorMatrixUtil.setRR(src, r);
		ColorMatrixUtil.setGG(src, g);
		ColorMatrixUtil.setBB(src, b);
		
		ColorMatrix colorMatrix = new ColorMatrix(src);
		Filter.applyColorMatrix(colorMatrix, bitmap);
	}

	private void onPreFilter(){
		redControl.copyLastProgress();
		greenControl.copyLastProgress();
		blueControl.copyLastProgress();
	}
	
	@Override
	public boolean isDefaultAmountAltering() {
		return false;
	}

	@Override
	public boolean isNewAmountDifferent() {
		return redControl.isNewProgressDifferent() ||
				greenControl.isNewProgressDifferent() ||
				blueControl.isNewProgressDifferent();
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage() {
		return redControl.isProgressDifferentThenDefault() ||
				greenControl.isProgressDifferentThenDefault() ||
				blueControl.isProgressDifferentThenDefault();
	}

	@Override
	public FilterProgressModel[] getSeekBarModels() {
		return controls;
	}

	
}
