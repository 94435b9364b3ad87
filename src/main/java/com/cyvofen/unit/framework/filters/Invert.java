/*
 * Inverts a bitmap's colours by applying the shared INVERT_MATRIX, either in place or from one
 * bitmap into another. Only the in-place call records that it ran, so isNewAmountDifferent returns
 * true until that call and false after it.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import java.io.Serializable;

public class Invert extends NonAdjustableAbstractFilter implements Serializable {

    private static final long serialVersionUID = 3905612044203362959L;

    private boolean wasApplied = false;

    @Override
    public void filter(Bitmap bitmap) {
        wasApplied = true;

        ColorMatrix colorMatrix = new ColorMatrix(INVERT_MATRIX);
        Filter.applyColorMatrix(colorMatrix, bitmap);
    }

    @Override
    public void filter(Bitmap bitmapIn, Bitmap bitmapOut) {
        ColorMatrix colorMatrix = new ColorMatrix(INVERT_MATRIX);
        Filter.applyColorMatrix(colorMatrix, bitmapIn, bitmapOut);
    }

    @Override
    public boolean isNewAmountDifferent() {
        return !wasApplied;
    }
}
