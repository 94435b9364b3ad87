/*
 * Tints a bitmap in place by painting a single color over every pixel with the OVERLAY transfer
 * mode at half opacity. The color comes from a color model whose last value is copied before use,
 * and the filter always reports that it alters the image.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.graphics.ColorUtils;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterColorModel;

import java.io.Serializable;

public class ColorBlending extends AbstractFilter implements IBaseFilter,
		Serializable
{
	private static final long serialVersionUID = -8563491360056907258L;
	private static final int DEFAULT_COLOR = 0xff366378;
	private FilterColorModel filterModel = new FilterColorModel()
			.setColor(DEFAULT_COLOR);

	@Override
	public void filter(Bitmap bitmap)
	{
		filterModel.copyLastColor();
		// The picked color's own alpha byte is replaced by 128, so choices with the same RGB but
		// different alpha blend identically, at about half strength.
		int color = ColorUtils.setAlphaComponent(filterModel.getColor(), 128);
		overlay(bitmap, color);
	}

	private void overlay(Bitmap dest, int color)
	{
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
		paint.setColor(color);
		Canvas canvas = new Canvas(dest);
		canvas.drawPaint(paint);
	}

	public FilterColorModel getFilterModel()
	{
		return filterModel;
	}

	@Override
	public boolean isNewAmountDifferent()
	{
		return filterModel.isNewColorDifferent();
	}

	@Override
	public boolean isDefaultAmountAltering()
	{
		return true;
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage()
	{
		return true;
	}
}
