/*
 * Static helpers that draw a whole source bitmap at the origin of a destination bitmap, either
 * with a chosen Porter-Duff mode or with plain source-over at an optional alpha. The destination
 * must be mutable for Canvas to wrap it.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CanvasUtil
{
	private CanvasUtil()
	{

	}

	public static void porterDuffMode(Bitmap src, Bitmap dest, PorterDuff.Mode mode)
	{
		Canvas c = new Canvas(dest);
		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(mode));
		c.drawBitmap(src, 0, 0, p);
	}

	public static void srcOver(Bitmap src, Bitmap dest)
	{
		Canvas c = new Canvas(dest);
		Paint p = new Paint();
		c.drawBitmap(src, 0, 0, p);
	}

	public static void srcOver(Bitmap src, Bitmap dest, int alpha)
	{
		Paint p = new Paint();
		p.setAlpha(alpha);
		Canvas c = new Canvas(dest);
		c.drawBitmap(src, 0, 0, p);
	}
}
