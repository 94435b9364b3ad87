/*
 * Sharpens in two stages. createPreProcessModel builds a mask bitmap once from the input, and
 * filter lays that mask over a fresh copy of the input. The strength of the overlay is set by
 * progress, which defaults to 0 with a maximum of 255. The mask comes from blurring the input and
 * inverting the blur. The input is then combined with it by PorterDuff ADD, and the result is
 * multiplied by itself and by the input. The Context is only used by the blur step, and because
 * the field is transient, a deserialized instance has a null Context.
 */
package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.filters.types.IPreProcessFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.PreProcessModel;

import java.io.Serializable;

/**
 * @see com.cyvofen.unit.framework.filters.AbstractFilter
 */
public class SharpenV2 extends AbstractFilter implements IBaseFilter, IPreProcessFilter, Serializable{
	private static final int DEFAULT_AMOUNT = 0;
	private static final long serialVersionUID = -3480834503078875508L;
	private FilterProgressModel filterProgressModel;
	/**
	 * Transient, so it is null after deserialization; blur passes it to Kernel.blur.
	 */
	private transient Context ctx;
	
	public SharpenV2(Context ctx){
		this.ctx = ctx;
		filterProgressModel = new FilterProgressModel(DEFAULT_AMOUNT, 255);
	}

	@Override
	public PreProcessModel createPreProcessModel(Bitmap bmIn, Bitmap filterBitmap) {
		Bitmap bmTemp;
		
		// Same size as the input in ARGB_8888, so the mask lines up with the input pixel for
		// pixel.
		bmTemp = createEmpty(bmIn);
		// The blur amount is fixed at 15 and does not follow progress.
		blur(bmIn, bmTemp, 15);
		new Invert().filter(bmTemp);
		CanvasUtil.porterDuffMode(bmIn, bmTemp, PorterDuff.Mode.ADD);
		// Drawing the bitmap onto itself in MULTIPLY mode squares each normalized channel, which
		// darkens the mid-tones of the mask.
		multiply(bmTemp, bmTemp);
		multiply(bmIn, bmTemp);
		
		PreProcessModel preProcessModel = new PreProcessModel();
		preProcessModel.setBitmapMask(bmTemp);
		
		return preProcessModel;
	}
	
	
	@Override
	public void filter(Bitmap bmIn, Bitmap bmOut,
			PreProcessModel preProcessModel) {
		onPreFilter();
		
		int progress = filterProgressModel.getProgress();
	
		Canvas canvas = new Canvas(bmOut);
		// A null paint draws the input unblended, so bmOut starts out equal to the input before
		// the mask goes over it.
		canvas.drawBitmap(bmIn, 0F, 0F, null);
		Bitmap bitmapMask = preProcessModel.getBitmapMask();
		// Progress goes to CanvasUtil.srcOver as the strength of the mask overlay.
		CanvasUtil.srcOver(bitmapMask, bmOut, progress);

	}
	
	
	private void blur(Bitmap bmIn, Bitmap bmOut, int amount){
		Kernel.blur(bmIn, bmOut, amount, ctx);
	}
	
	private Bitmap createEmpty(Bitmap bmIn){
		return Bitmap.createBitmap(bmIn.getWidth(), bmIn.getHeight(), Bitmap.Config.ARGB_8888);
	}
	
	private void multiply(Bitmap src, Bitmap dest){
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(src, 0, 0, paint);
	}
	
	private void onPreFilter(){
		filterProgressModel.copyLastProgress();
	}
	
	@Override
	public boolean isDefaultAmountAltering() {
		return false;
	}

	@Override
	public boolean isNewAmountDifferent() {
		return filterProgressModel.isNewProgressDifferent();
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage() {
		return filterProgressModel.getProgress() != 0;
	}
	
	public FilterProgressModel getFilterProgressModel() {
		return filterProgressModel;
	}


}
