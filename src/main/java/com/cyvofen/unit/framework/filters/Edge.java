/*
 * Edge detection driven by a progress value from 0 to 2, with 1 as the default. At 0 the input is
 * only copied into the output bitmap. At 1 or 2 the copy is convolved with a low or high edge
 * kernel and then turned to grayscale in place.
 */
package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;

import java.io.Serializable;

public class Edge extends AbstractFilter implements IBaseFilter, Serializable {

    private static final long serialVersionUID = 3408549131344812558L;
    private static final int DEFAULT_AMOUNT = 1;

    private FilterProgressModel filterProgressModel = new FilterProgressModel(DEFAULT_AMOUNT, 2);

    @Override
    public void filter(Image imgIn, Bitmap out, Context ctx) {
        onPreFilter();

        if (filterProgressModel.getProgress() == 0) {
            imgIn.fillBitmap(out);
        } else {
            // Progress 1 picks the low kernel; any other nonzero value picks the high one.
            Kernel kernel = filterProgressModel.getProgress() == 1
                    ? KernelEdge.createLowEdgeKernel() : KernelEdge.createHighEdgeKernel();
            imgIn.fillBitmap(out);
            // The output bitmap is filled first because the convolution and grayscale steps work
            // on it in place.
            Kernel.convolve(out, kernel, ctx);
            GreyscaleFilter greyscaleFilter = new GreyscaleFilter();
            greyscaleFilter.filter(out);
        }
    }

    private void onPreFilter() {
        filterProgressModel.copyLastProgress();
    }

    @Override
    public boolean isDefaultAmountAltering() {
        return true;
    }

    @Override
    public boolean isNewAmountDifferent() {
        return filterProgressModel.isNewProgressDifferent();
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        // DEFAULT_AMOUNT - 1 is 0, so every nonzero progress counts as altering the original.
        return filterProgressModel.getProgress() != DEFAULT_AMOUNT - 1;
    }

    public FilterProgressModel getFilterProgressModel() {
        return filterProgressModel;
    }
}
