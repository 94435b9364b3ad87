/*
 * Gives every filter overload declared here a default body that throws
 * UnsupportedOperationException. A concrete filter overrides only the overload that fits its
 * input, such as two bitmaps, one bitmap edited in place, or an Image with a Context. A caller
 * that picks an overload the subclass did not override fails at runtime instead of silently
 * leaving the output untouched.
 */
package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvofen.unit.framework.model.Image;
import com.cyvofen.unit.framework.model.PreProcessModel;

public abstract class AbstractFilter extends Filter
{
	@Override
	public void filter(Image out)
	{
		throw new UnsupportedOperationException("Not Implemented");
	}

	@Override
	public void filter(Image imgIn, Image imgOut)
	{
		throw new UnsupportedOperationException("Not Implemented");
	}

	@Override
	public void filter(Bitmap bitmap)
	{
		throw new UnsupportedOperationException("Not Implemented");
	}

	@Override
	public void filter(Bitmap srcBitmap, Bitmap destBitmap)
	{
		throw new UnsupportedOperationException("Not Implemented");
	}

	@Override
	public void filter(Image imgIn, Bitmap out)
	{
		throw new UnsupportedOperationException("Not Implemented");
	}

	@Override
	public void filter(Image imgIn, Bitmap out, Context ctx)
	{
		throw new UnsupportedOperationException("Not Implemented");
	}

	@Override
	public void filter(Bitmap srcBitmap, Bitmap destBitmap,
			PreProcessModel preProcessData)
	{
		throw new UnsupportedOperationException("Not Implemented");
	}
}
