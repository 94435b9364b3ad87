/*
 * Brightens or darkens a bitmap by adding the model's progress to each color channel through a
 * color matrix drawn from source to destination. Whether the original counts as altered is left to
 * the model's isProgressDifferentThenDefault.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

public class Brightness extends AbstractFilter implements IBaseFilter,
		Serializable
{
	private static final long serialVersionUID = -6352226697563479959L;
	private FilterProgressModel model = new FilterProgressModel(0);

	@Override
	public void filter(Bitmap srcBitmap, Bitmap destBitmap)
	{
		onPreFilter();
		int amount = model.getProgress();
		ColorMatrix matrix = new ColorMatrix();
		// A new ColorMatrix is the identity, so writing only the three offsets shifts R, G and B
		// equally: amount 30 turns a pixel (100, 100, 100) into (130, 130, 130), and alpha is
		// untouched.
		ColorMatrixUtil.setAdd(matrix.getArray(), amount, amount, amount);
		applyColorMatrix(matrix, srcBitmap, destBitmap);
	}

	private void onPreFilter()
	{
		model.copyLastProgress();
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
