/*
 * Turns the source into a grey image tinted with a chosen color, then draws the original back over
 * it at an alpha derived from the progress model, so the progress sets how much of the tint shows.
 * Both models copy their last value at the start of filter, and isNewAmountDifferent reports a
 * change in either.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterColorModel;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

public class Colorize extends AbstractFilter implements IBaseFilter,
		Serializable
{
	private static final long serialVersionUID = -5022486846376470796L;
	private static final int DEFAULT_PROGRESS = 0;
	private static final int DEFAULT_COLOR = 0xff366378;
	private FilterColorModel filterColorModel = new FilterColorModel()
			.setColor(DEFAULT_COLOR);
	private FilterProgressModel filterProgressModel = new FilterProgressModel(
			DEFAULT_PROGRESS, 255);

	@Override
	public void filter(Bitmap srcBitmap, Bitmap destBitmap)
	{
		filterColorModel.copyLastColor();
		filterProgressModel.copyLastProgress();
		int tintColor = filterColorModel.getColor();
		greyColorized(srcBitmap, destBitmap, tintColor);
		int progress = filterProgressModel.getProgress();
		// Progress is inverted into the alpha for the original: 0 gives 255 and covers the tint
		// wherever the source is opaque, 255 gives 0 and leaves only the tint, and 64 gives 191,
		// so the original sits at about 75%.
		int reverseAlpha = 0xFF - progress;
		blendNormal(srcBitmap, destBitmap, reverseAlpha);
	}

	private void greyColorized(Bitmap src, Bitmap dest, int color)
	{
		Paint p = new Paint();
		p.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(
				LUMINANCE_MATRIX)));
		Canvas c = new Canvas(dest);
		c.drawBitmap(src, 0, 0, p);
		// Clearing the color filter keeps the grey matrix from also greying the tint color painted
		// next.
		p.setColorFilter(null);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
		p.setColor(color);
		c.drawPaint(p);
	}

	private void blendNormal(Bitmap src, Bitmap dest, int alpha)
	{
		Paint p = new Paint();
		p.setAlpha(alpha);
		Canvas c = new Canvas(dest);
		c.drawBitmap(src, 0, 0, p);
	}

	public FilterColorModel getFilterColorModel()
	{
		return filterColorModel;
	}

	public FilterProgressModel getFilterProgressModel()
	{
		return filterProgressModel;
	}

	@Override
	public boolean isNewAmountDifferent()
	{
		return filterColorModel.isNewColorDifferent()
				|| filterProgressModel.isNewProgressDifferent();
	}

	@Override
	public boolean isDefaultAmountAltering()
	{
		return false;
	}

	@Override
	public boolean isLastAmountAlteringOriginalImage()
	{
		// Matches filter: at progress 0 the original is redrawn at full alpha over the tint.
		return filterProgressModel.getProgress() != DEFAULT_PROGRESS;
	}
}
