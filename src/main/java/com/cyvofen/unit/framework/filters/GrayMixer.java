/*
 * Converts a bitmap to grey using adjustable red, green and blue weights. Three progress models,
 * with defaults of 30, 59 and 11 out of 100, are turned into fractions and written into a 4x5
 * colour matrix, which is applied to the bitmap in place. Each filter call first snapshots every
 * model's progress, so isNewAmountDifferent reports whether any weight has moved since the last
 * application.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.cyvofen.unit.framework.filters.types.IControlFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

public class GrayMixer extends AbstractFilter implements IControlFilter, Serializable {

    private FilterProgressModel redControl = new FilterProgressModel(30, 100);
    private FilterProgressModel greenControl = new FilterProgressModel(59, 100);
    private FilterProgressModel blueControl = new FilterProgressModel(11, 100);
    /**
     * Holds the same three model instances as the fields, so seek bars built from getSeekBarModels
     * change the weights that filter reads.
     */
    private FilterProgressModel[] controls = new FilterProgressModel[] {
            redControl, greenControl, blueControl
    };

    /**
     * Starts as the identity matrix, is rewritten by setGrayRGB from the weights, and is reused
     * across calls.
     */
    protected float[] src = new float[] {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };

    public GrayMixer() {
        // Fills the matrix with the default weights, so it is already set before the first filter
        // call.
        addModelValuesToMatrix(src, redControl, greenControl, blueControl);
    }

    @Override
    public void filter(Bitmap bitmap) {
        onPreFilter();

        addModelValuesToMatrix(src, redControl, greenControl, blueControl);

        ColorMatrix colorMatrix = new ColorMatrix(src);
        Filter.applyColorMatrix(colorMatrix, bitmap);
    }

    private void addModelValuesToMatrix(
            float[] src
            , FilterProgressModel redControl
            , FilterProgressModel greenControl
            , FilterProgressModel blueControl
    ) {
        // Progress 30 becomes 0.30, 59 becomes 0.59 and 11 becomes 0.11.
        float r = ((float) redControl.getProgress()) / 100;
        float g = ((float) greenControl.getProgress()) / 100;
        float b = ((float) blueControl.getProgress()) / 100;

        ColorMatrixUtil.setGrayRGB(src, r, g, b);
    }

    private void onPreFilter() {
        redControl.copyLastProgress();
        greenControl.copyLastProgress();
        blueControl.copyLastProgress();
    }

    @Override
    public FilterProgressModel[] getSeekBarModels() {
        return controls;
    }

    @Override
    public boolean isDefaultAmountAltering() {
        return true;
    }

    @Override
    public boolean isNewAmountDifferent() {
        return   redControl.isNewProgressDifferent()
              || greenControl.isNewProgressDifferent()
              || blueControl.isNewProgressDifferent();
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return true;
    }
}
