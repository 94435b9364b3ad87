/*
 * Sharpens by writing the input image into the output bitmap and then convolving that bitmap with
 * a KernelSharpen whose strength is the progress value. Progress defaults to 1 with a maximum of
 * 2. At progress 0 the convolution is skipped and only the pixels are written. That is why
 * isLastAmountAlteringOriginalImage checks against 0 and not against the default.
 */
package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;

import java.io.Serializable;

/**
 * @see com.cyvofen.unit.framework.filters.AbstractFilter
 */
public class Sharpen extends AbstractFilter implements IBaseFilter, Serializable{
	private static final int DEFAULT_AMOUNT = 1;
	private static final long serialVersionUID = -3480834503078875508L;
	private FilterProgressModel model;
	
	
	public Sharpen(){
		model = new FilterProgressModel(DEFAULT_AMOUNT, 2);
	}
	
	/**
	 * Applies a Sharpen kernel.
	 */
	@Override
	public void filter(Image imgIn, Bitmap out, Context context) {
		onPreFilter();
		if(model.getProgress() == 0){
			imgIn.fillBitmap(out);
		}else{
			Kernel kernel = new KernelSharpen(model.getProgress());
			// The output has to be filled before convolve, because the kernel is applied to out
			// itself.
			imgIn.fillBitmap(out);
			Kernel.convolve(out, kernel, context);
		}
		
	}

	private void onPreFilter(){
		 model.copyLastProgress();
	}
	
	@Override
	public boolean isDefaultAmountAltering() {
		return true;
	}

	@Override
	public boolean isNewAmountDifferent() {
		return model.isNewProgressDifferent();
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage() {
		return model.getProgress() != 0;
	}
	
	public FilterProgressModel getFilterProgressModel() {
		return model;
	}
}
