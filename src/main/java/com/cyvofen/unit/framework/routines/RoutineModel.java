/*
 * Holds the filter and the input and output bitmaps a routine works on, which are fixed at
 * construction. It also holds a pre-process model that starts null, is set by
 * AdjustBackedBitmapRoutineWithPreProcess on its first execute, and is cleared again on apply or
 * cancel.
 */
package com.cyvofen.unit.framework.routines;

import android.graphics.Bitmap;

import com.cyvofen.unit.framework.filters.Filter;
import com.cyvofen.unit.framework.model.PreProcessModel;

public class RoutineModel {
	private Filter filter;
	private Bitmap bitmapIn;
	private Bitmap bitmapOut;
	
	private PreProcessModel preProcessModel;
	
	public RoutineModel(Filter filter, Bitmap bitmapIn, Bitmap bitmapOut) {
		this.filter = filter;
		this.bitmapIn = bitmapIn;
		this.bitmapOut = bitmapOut;
	}
	
	
	public Filter getFilter() {
		return filter;
	}

	public Bitmap getBitmapIn() {
		return bitmapIn;
	}

	public Bitmap getBitmapOut() {
		return bitmapOut;
	}
	
	public PreProcessModel getPreProcessModel() {
		return this.preProcessModel;
	}
	
	public void setPreProcessModel(PreProcessModel preProcessModel) {
		this.preProcessModel = preProcessModel;
	}
}
