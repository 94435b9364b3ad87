/*
 * Warms or cools the image with a ColorMatrix. Progress of zero or more picks WARM_MATRIX, and
 * negative progress picks COLD_MATRIX. The size of the progress then blends that matrix's red,
 * green and blue scale entries toward 1. The result is applied from the source bitmap to the
 * destination. At progress 0 those three entries are reset to 1.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

/**
 * Makes the image warmer or colder.
 * 
 */

public class Temperature extends AbstractFilter implements IBaseFilter, Serializable{
	
	private static final long serialVersionUID = 6070329350627020508L;
	
	private FilterProgressModel model;
	
	public Temperature(){
		model = new FilterProgressModel(0, 255);
	}
	
	@Override
	public void filter(Bitmap bitmapSrc, Bitmap bitmapDest) {
		onPreFilter();
		// Only the size matters here, because the sign has already chosen the matrix; e.g. -255
		// gives 1.0.
		float strength = getStrength() / 255f;
		ColorMatrix matrix = getTemperatureColorMatrix();
		setStrength(matrix, strength);
		applyColorMatrix(bitmapSrc, bitmapDest, matrix);
	}
	
	private void setStrength(ColorMatrix matrix, float strength){
		float[] m = matrix.getArray();
		// ColorMatrix.getArray returns the matrix's own array, so these writes change the matrix;
		// indices 0, 6 and 12 are the R, G and B scale terms. Each one is moved between 1 and its
		// full value; e.g. an entry of 1.2 at strength 0.5 becomes 1.1.
		m[0] = (m[0] - 1) * strength + 1;
		m[6] = (m[6] - 1) * strength + 1;
		m[12] = (m[12] - 1) * strength + 1;
	}
	
	private ColorMatrix getTemperatureColorMatrix(){
		if(model.getProgress() >= 0){
			return new ColorMatrix(WARM_MATRIX);
		}else{
			return new ColorMatrix(COLD_MATRIX);
		}
	}
	
	private int getStrength(){
		int progress = model.getProgress();
		return Math.abs(progress);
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
	
	public FilterProgressModel getModel() {
		return model;
	}
	
	@Override
	public String toString() {
		return logFilter(this, model);
	}

	

	
}
