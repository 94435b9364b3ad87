/*
 * Increases contrast in place by drawing a bitmap onto itself with the OVERLAY transfer mode. A
 * color matrix replaces every source pixel's alpha with the current progress. Progress 0 therefore
 * makes the drawn copy fully transparent, and a larger value strengthens the overlay. The progress
 * model is snapshotted before each run for the change checks.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

public class ContrastV2 extends AbstractFilter implements IBaseFilter, Serializable {

    private FilterProgressModel filterProgressModel = new FilterProgressModel(0, 255);
    
    @Override
    public void filter(Bitmap bitmap) {
        // Snapshot the progress first so isNewAmountDifferent compares later changes against the
        // value used here.
        onPreFilter();

        final int progress = filterProgressModel.getProgress();

        overlay(bitmap, bitmap, progress);
    }

    private void overlay(Bitmap dstBmp, Bitmap bitmap, int progress) {
        Paint paint = new Paint();

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        paint.setColorFilter(createColorFilter(progress));

        Canvas canvas = new Canvas(dstBmp);
        // The source and destination are the same bitmap, so the overlay is computed against the
        // pixels being overwritten.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    private ColorFilter createColorFilter(int progress) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // In the 4x5 matrix, index 18 is the alpha multiplier and 19 the alpha offset. Zeroing one
        // and setting the other makes the output alpha equal the progress, whatever the input
        // alpha.
        colorMatrix.getArray()[18] = 0;
        colorMatrix.getArray()[19] = progress;

        return new ColorMatrixColorFilter(colorMatrix);
    }

    private void onPreFilter() {
        filterProgressModel.copyLastProgress();
    }

    @Override
    public boolean isDefaultAmountAltering() {
        return false;
    }

    @Override
    public boolean isNewAmountDifferent() {
        return filterProgressModel.isNewProgressDifferent();
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return filterProgressModel.isProgressDifferentThenDefault();
    }

    public FilterProgressModel getFilterProgressModel() {
        return filterProgressModel;
    }
}
