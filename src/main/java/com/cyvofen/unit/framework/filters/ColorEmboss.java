/*
 * Renders an Image into a bitmap and, when the progress model is non-zero, embosses the result in
 * place by convolving it with a KernelEmbossColored built from that progress. A progress of 0
 * gives a plain copy, which is why isLastAmountAlteringOriginalImage compares the progress against
 * 0.
 */
package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;

import java.io.Serializable;

public class ColorEmboss extends AbstractFilter implements IBaseFilter,
		Serializable
{
	private static final long serialVersionUID = 5313999850107172402L;
	private static final int DEFAULT_AMOUNT = 1;
	private FilterProgressModel filterProgressModel = new FilterProgressModel(
			DEFAULT_AMOUNT, 2);

	public ColorEmboss()
	{
	}

	@Override
	public void filter(Image imgIn, Bitmap out, Context ctx)
	{
		onPreFilter();
		if (filterProgressModel.getProgress() == 0)
		{
			// if the progress is 0, there is no filter, the image is set
			// normally...
			imgIn.fillBitmap(out);
		} else
		{
			Kernel kernel = new KernelEmbossColored(
					filterProgressModel.getProgress());
			imgIn.fillBitmap(out);
			// out already holds the image from fillBitmap, so convolve works on that bitmap in
			// place, using the Context that filter received.
			Kernel.convolve(out, kernel, ctx);
		}
	}

	private void onPreFilter()
	{
		filterProgressModel.copyLastProgress();
	}

	@Override
	public boolean isDefaultAmountAltering()
	{
		return true;
	}

	@Override
	public boolean isNewAmountDifferent()
	{
		return filterProgressModel.isNewProgressDifferent();
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage()
	{
		return filterProgressModel.getProgress() != 0;
	}

	public FilterProgressModel getFilterProgressModel()
	{
		return filterProgressModel;
	}
}
