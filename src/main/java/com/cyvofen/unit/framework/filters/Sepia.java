/*
 * Tints an image with a brown-to-cream duotone and blends the original back over it.
 * createPreProcessModel has to run first, because it turns the source into the duotone mask that
 * filter reads from the PreProcessModel. filter writes that mask into the destination and then
 * draws the source on top at an alpha of 255 minus progress. At the default progress of 0, the
 * source is drawn at full alpha over the tint.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.filters.types.IPreProcessFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;
import com.cyvofen.unit.framework.model.PreProcessModel;

import java.io.Serializable;

public class Sepia extends AbstractFilter implements IBaseFilter, IPreProcessFilter, Serializable {
	private static final int DEFAULT_AMOUNT = 0;
	
	private static final long serialVersionUID = -9080551834186241530L;
	
	/**
	 * The two colours given to DuoTone as index 0 and index 1 when the mask is built.
	 */
	int darkTint = 0xFF663300;
	int lightTint = 0xFFFFEFCC;
	
	private FilterProgressModel model;
	
	public Sepia(){
		model = new FilterProgressModel(DEFAULT_AMOUNT, 255);
	}
	
	@Override
	public PreProcessModel createPreProcessModel(Bitmap srcBitmap, Bitmap destBitmap) {
		PreProcessModel preProcessModel = new PreProcessModel();
		preProcessModel.setImageMask(createMask(srcBitmap));
		return preProcessModel;
	}

	@Override
	public void filter(Bitmap srcBitmap, Bitmap destBitmap, PreProcessModel preProcessModel) {
		model.copyLastProgress();
		// Inverted so that higher progress lets more of the tinted mask show through; e.g.
		// progress 200 draws the source at alpha 55.
		int progress = 255 - model.getProgress();

		Image mask = preProcessModel.getImageMask();
		// The mask pixels are written first so that overlay can blend the source on top of them.
		mask.fillBitmap(destBitmap);
		overlay(srcBitmap, destBitmap, progress);
	}

	
	private Image createMask(Bitmap srcBitmap){
		// The Image built from srcBitmap is filtered with itself as both input and output, and
		// that result becomes the mask.
		Image image = new Image(srcBitmap);
		DuoTone duoTone = new DuoTone();
		duoTone.setColor(0, darkTint);
		duoTone.setColor(1, lightTint);
		duoTone.filter(image, image);
		return image;
	}

	private void overlay(Bitmap src, Bitmap dest, int alpha){
		Paint p = new Paint();
		p.setAlpha(alpha);
		Canvas c = new Canvas(dest);
		c.drawBitmap(src, 0.0f, 0.0f, p);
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
