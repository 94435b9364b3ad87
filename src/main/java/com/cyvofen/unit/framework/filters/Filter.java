package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;
import com.cyvofen.unit.framework.model.PreProcessModel;

/**
 * Root of every filter: the filter overloads, the shared colour-matrix presets and the helpers
 * the filters use.
 */
public abstract class Filter implements IBaseFilter {

    /**
     * Each colour channel becomes the pixel's luminance (0.299 R + 0.587 G + 0.114 B); alpha is
     * kept.
     */
    public static final float[] LUMINANCE_MATRIX = {
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0};

    /**
     * Negative: each colour channel becomes 255 minus its value; alpha is kept.
     */
    public static final float[] INVERT_MATRIX = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    /**
     * Warm preset: red and green raised, blue lowered (scale entries at 0, 6 and 12).
     */
    public static final float[] WARM_MATRIX = {
            1.2f, 0, 0, 0, 0,
            0, 1.05f, 0, 0, 0,
            0, 0, 0.8f, 0, 0,
            0, 0, 0, 1, 0};

    /**
     * Cold preset: red and green lowered, blue raised (scale entries at 0, 6 and 12).
     */
    public static final float[] COLD_MATRIX = {
            0.8f, 0, 0, 0, 0,
            0, 0.95f, 0, 0, 0,
            0, 0, 1.2f, 0, 0,
            0, 0, 0, 1, 0};

    public abstract void filter(Image out);

    public abstract void filter(Image imgIn, Image imgOut);

    public abstract void filter(Bitmap bitmap);

    public abstract void filter(Bitmap srcBitmap, Bitmap destBitmap);

    public abstract void filter(Image imgIn, Bitmap out);

    public abstract void filter(Image imgIn, Bitmap out, Context ctx);

    public abstract void filter(Bitmap srcBitmap, Bitmap destBitmap, PreProcessModel preProcessData);

    /**
     * Clamps a channel value to 0..255.
     */
    public static int truncate(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /**
     * Filters the bitmap in place; it must be mutable.
     */
    public static void applyColorMatrix(ColorMatrix colorMatrix, Bitmap bitmap) {
        applyColorMatrix(colorMatrix, bitmap, bitmap);
    }

    /**
     * Replaces dest's pixels with src's through the colour matrix; dest must be mutable and at
     * least src's size.
     */
    public static void applyColorMatrix(ColorMatrix colorMatrix, Bitmap src, Bitmap dest) {
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        Canvas canvas = new Canvas(dest);
        if (src == dest) {
            // Drawing a bitmap onto itself needs a snapshot of the source pixels.
            src = src.copy(Bitmap.Config.ARGB_8888, false);
            canvas.drawBitmap(src, 0, 0, paint);
            src.recycle();
        } else {
            canvas.drawBitmap(src, 0, 0, paint);
        }
    }

    public static void applyColorMatrix(Bitmap src, Bitmap dest, ColorMatrix colorMatrix) {
        applyColorMatrix(colorMatrix, src, dest);
    }

    /**
     * The filter's description: its class name and amount, e.g. "Contrast amount: 120".
     */
    public static String logFilter(Filter filter, FilterProgressModel model) {
        return filter.getClass().getSimpleName() + " amount: " + model.getProgress();
    }

    /**
     * True when any colour differs from the one last applied.
     */
    public static boolean hasColorChanged(int[] colors, int[] lastColors) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] != lastColors[i]) {
                return true;
            }
        }
        return false;
    }
}
