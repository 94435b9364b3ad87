/*
 * Combines two filters behind one progress value. Positive values are handed to an Exposure filter
 * and zero or negative values to a Brightness filter, and the chosen filter then runs on the same
 * source and destination bitmaps. The inner filter's own model is set just before each call.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

public class BrightnessExposure extends AbstractFilter implements IBaseFilter,
		Serializable
{
	private static final long serialVersionUID = -2251996137358457416L;
	private FilterProgressModel model = new FilterProgressModel(0, 255);
	private Exposure exposure = new Exposure();
	private Brightness brightness = new Brightness();

	@Override
	public void filter(Bitmap srcBitmap, Bitmap destBitmap)
	{
		model.copyLastProgress();
		int progress = model.getProgress();
		// Zero takes the brightness path, where an offset of 0 leaves the channels as they were; a
		// value of -40 reaches Brightness as a -40 offset on R, G and B.
		if (progress > 0)
		{
			exposure.getFilterProgressModel().setProgress(progress);
			exposure.filter(srcBitmap, destBitmap);
		} else
		{
			brightness.getFilterProgressModel().setProgress(progress);
			brightness.filter(srcBitmap, destBitmap);
		}
	}

	@Override
	public boolean isDefaultAmountAltering()
	{
		return false;
	}

	@Override
	public boolean isNewAmountDifferent()
	{
		return model.isNewProgressDifferent();
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage()
	{
		return model.isProgressDifferentThenDefault();
	}

	public FilterProgressModel getFilterProgressModel()
	{
		return model;
	}

	@Override
	public String toString()
	{
		return logFilter(this, model);
	}

}
