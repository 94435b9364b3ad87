/*
 * One control that sharpens for progress of zero or more and blurs for negative progress. It hands
 * the work to a new SharpenV2 or a new Blur on each call. Progress is rescaled for each helper:
 * 0..100 maps onto SharpenV2 strength 0..63, and negative values map by size onto Blur strength
 * over 0..255. The Context is transient, and setContext puts it back after deserialization.
 */
package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.PreProcessModel;

import java.io.Serializable;

/**
 * Allows the user to adjust the amount of "sharpening".
 * 
 */
public class Sharpness extends AbstractFilter implements IBaseFilter, Serializable{

	private static final long serialVersionUID = -6352226697563479959L;
	
	private FilterProgressModel model = new FilterProgressModel(0, 100);
	private transient Context ctx;
	
	public Sharpness(Context ctx){
		this.ctx = ctx;
	}
	
	public void setContext(Context ctx){
		this.ctx = ctx;
	}
	
	@Override
	public void filter(Bitmap bitmapIn, Bitmap bitmapOut) {
		onPreFilter();
		int amount = model.getProgress();
		// Zero takes the sharpen branch, so even the default builds a SharpenV2 mask.
		if(amount >= 0){
			sharpness(bitmapIn, bitmapOut);
		}else{
			blur(bitmapIn, bitmapOut);
		}
	}
	
	private void sharpness(Bitmap in, Bitmap out){
		// e.g. progress 50 gives (int)(0.5 * 63) = 31.
		int progress = (int)(model.getProgress() / 100f * 63f);
		SharpenV2 sharpen = new SharpenV2(ctx);
		sharpen.getFilterProgressModel().setProgress(progress);
		// The mask is built from in and out on each call and released with recycle once filter has
		// drawn with it.
		PreProcessModel mask = sharpen.createPreProcessModel(in, out);
		sharpen.filter(in, out, mask);
		mask.recycle();
	}

	
	private void blur(Bitmap in, Bitmap out){
		// e.g. progress -40 gives -102.0, which abs then makes 102.
		double progress = (model.getProgress() / 100.0) * 255.0;
		progress = Math.abs(progress);
		
		Blur blur = new Blur();
		blur.setContext(ctx);
		// The radius is fixed at 2; only the strength follows the slider.
		blur.getRadiusProgressModel().setProgress(2);
		blur.getStrengthModel().setProgress((int) progress);
		blur.filter(in, out);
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
