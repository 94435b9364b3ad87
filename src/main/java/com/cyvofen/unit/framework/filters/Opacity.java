/*
 * Replaces the alpha channel of every pixel with one level taken from the amount model, leaving
 * red, green and blue untouched. It can work in place or from one image into another. Both filter
 * methods call copyLastProgress on the model before reading progress, as the other filters here
 * do. With the default of 255, isLastAmountAlteringOriginalImage reports no change, and any other
 * level counts as altering the image.
 */
package com.cyvofen.unit.framework.filters;

import com.cyvofen.unit.framework.filters.types.ISingleAdjustment;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;

import java.io.Serializable;

/**
 * @see com.cyvofen.unit.framework.filters.AbstractFilter
 */
public class Opacity extends AbstractFilter implements ISingleAdjustment, Serializable {
    public static final int DEFAULT_AMOUNT = 255;

    private FilterProgressModel amountModel = new FilterProgressModel(DEFAULT_AMOUNT, 255);

    @Override
    public void filter(Image out) {
        onPreFilter();

        int[] pixels = out.getPixels();
        final int n = pixels.length;

        // Shifting the amount into the top byte builds the alpha mask once for the whole loop;
        // e.g. progress 128 gives 0x80000000.
        final int newAlpha = amountModel.getProgress() << 24;

        for (int i = 0; i < n; i++) {
            // Masking with 0x00FFFFFF drops the old alpha, so the OR below holds only the new one.
            int color = pixels[i] & 0x00FFFFFF;
            pixels[i] = (newAlpha | color);
        }
    }

    @Override
    public void filter(Image imgIn, Image imgOut) {
        onPreFilter();

        final int n = imgIn.getPixels().length;

        int[] in = imgIn.getPixels();
        int[] out = imgOut.getPixels();

        final int newAlpha = amountModel.getProgress() << 24;

        // The loop length comes from the input, so the output pixel array must be at least as
        // long.
        for (int i = 0; i < n; i++) {
            int color = in[i] & 0x00FFFFFF;
            out[i] = (newAlpha | color);
        }
    }


    private void onPreFilter() {
        amountModel.copyLastProgress();
    }

    @Override
    public boolean isDefaultAmountAltering() {
        return false;
    }

    @Override
    public boolean isNewAmountDifferent() {
        return amountModel.isNewProgressDifferent();
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return amountModel.getProgress() != DEFAULT_AMOUNT;
    }

    @Override
    public FilterProgressModel getAmount() {
        return amountModel;
    }


}
