/*
 * Brightens an image by scaling its RGB channels with a color matrix built from the progress and
 * applying it from the source into the destination bitmap. The progress is snapshotted first so
 * the change checks compare against the value last rendered.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

public class Exposure extends AbstractFilter implements IBaseFilter, Serializable {

    private static final long serialVersionUID = -2251996137358457416L;

    private FilterProgressModel model = new FilterProgressModel(0, 255);

    @Override
    public void filter(Bitmap srcBitmap, Bitmap destBitmap) {
        model.copyLastProgress();
        final int progress = model.getProgress();

        ColorMatrix matrix = getExposureMatrix(progress);
        applyColorMatrix(srcBitmap, destBitmap, matrix);
    }

    // Scales the RGB channels by 1..2 depending on the progress, alpha unchanged
    private ColorMatrix getExposureMatrix(int progress) {
        // Example: progress 0 gives 1.0, an identity; 128 gives about 1.50; 255 gives 2.0.
        final float scale = progress / 255f + 1;
        ColorMatrix matrix = new ColorMatrix();
        // The fourth argument 1 leaves alpha as it is.
        matrix.setScale(scale, scale, scale, 1);

        return matrix;
    }

    @Override
    public boolean isDefaultAmountAltering() {
        return false;
    }

    @Override
    public boolean isNewAmountDifferent() {
        return model.isNewProgressDifferent();
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return model.isProgressDifferentThenDefault();
    }

    public FilterProgressModel getFilterProgressModel() {
        return model;
    }
}
