/*
 * Blurs a source bitmap into a destination, then draws the source back on top at a partial alpha.
 * One progress model sets the blur radius and the other sets how much of the blur shows through.
 * copyLastProgress is called on both models before either value is read, and isNewAmountDifferent
 * reports a change in either model.
 */
package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

public class Blur extends AbstractFilter implements IBaseFilter, Serializable
{
	private static final long serialVersionUID = -1683132119418394531L;
	private static final int DEFAULT_AMOUNT = 1;
	/**
	 * Transient, so a deserialized Blur holds a null context until setContext is called again; the
	 * value is passed to Kernel.blur as it is.
	 */
	private transient Context ctx;
	private FilterProgressModel radiusModel = new FilterProgressModel(
			DEFAULT_AMOUNT, 25);
	private FilterProgressModel strengthModel = new FilterProgressModel(0, 255);

	public void setContext(Context ctx)
	{
		this.ctx = ctx;
	}

	@Override
	public void filter(Bitmap bitmapIn, Bitmap bitmapOut)
	{
		radiusModel.copyLastProgress();
		strengthModel.copyLastProgress();
		int radius = radiusModel.getProgress();
		// Strength is inverted into the alpha used to redraw the source: 255 skips the redraw and
		// leaves the pure blur, and 200 gives alpha 55, about 22% of the original over the blur.
		int alpha = 255 - strengthModel.getProgress();
		Kernel.blur(bitmapIn, bitmapOut, radius, ctx);
		if (alpha > 0)
		{
			overlay(bitmapIn, bitmapOut, alpha);
		}
	}

	private void overlay(Bitmap src, Bitmap dest, int alpha)
	{
		Paint p = new Paint();
		p.setAlpha(alpha);
		Canvas c = new Canvas(dest);
		c.drawBitmap(src, 0, 0, p);
	}

	@Override
	public boolean isDefaultAmountAltering()
	{
		return true;
	}

	@Override
	public boolean isNewAmountDifferent()
	{
		return strengthModel.isNewProgressDifferent()
				|| radiusModel.isNewProgressDifferent();
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage()
	{
		return true;
	}

	public FilterProgressModel getRadiusProgressModel()
	{
		return radiusModel;
	}

	public FilterProgressModel getStrengthModel()
	{
		return strengthModel;
	}
}
