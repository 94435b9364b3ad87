/*
 * Scales each pixel's red, green and blue by progress/100 while keeping alpha, so the default
 * progress of 100 leaves the image unchanged. The Image variant works on packed int arrays and, at
 * the default, just copies the input pixels to the output. The Bitmap variant builds a diagonal
 * colour matrix instead. Both snapshot the progress first, so isNewAmountDifferent reflects the
 * last applied value.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;

import java.io.Serializable;

public class Lighten extends AbstractFilter implements IBaseFilter, Serializable {

    private static final long serialVersionUID = -8111384520241693547L;

    private static final int DEFAULT_AMOUNT = 100;

    private FilterProgressModel filterProgressModel = new FilterProgressModel(DEFAULT_AMOUNT);

    @Override
    public void filter(Image imgIn, Image imgOut) {
        onPreFilter();

        // At the default amount the scale is 1, so the pixels are copied and the per-pixel loop is
        // skipped.
        if (filterProgressModel.getProgress() == filterProgressModel.getDefaultProgress()) {
            imgOut.setPixels(imgIn);
        } else {
            int n = imgIn.getPixels().length;

            int[] in = imgIn.getPixels();
            int[] out = imgOut.getPixels();

            int a, r, g, b, pixel;

            // Progress 150 gives 1.5, so a red of 200 becomes 300 before clamping to 255; progress
            // 50 halves it to 100.
            double lFactor = (double) filterProgressModel.getProgress() / 100;

            for (int i = 0; i < n; i++) {
                pixel = in[i];

                // Alpha stays in its shifted position, so it can be ORed back unchanged.
                a = pixel & 0xFF000000;
                r = (pixel >> 16) & 0xFF;
                g = (pixel >> 8) & 0xFF;
                b = pixel & 0xFF;

                r = (int) (r * lFactor);
                g = (int) (g * lFactor);
                b = (int) (b * lFactor);

                // Clamping keeps each channel within 0..255, so repacking cannot spill into a
                // neighbouring channel.
                r = (r < 0) ? 0 : ((r > 255) ? 255 : r);
                g = (g < 0) ? 0 : ((g > 255) ? 255 : g);
                b = (b < 0) ? 0 : ((b > 255) ? 255 : b);

                out[i] = (r << 16) | a | (g << 8) | (b);
            }
        }
    }

    @Override
    public void filter(Bitmap bitmap) {
        onPreFilter();

        float factorF = (float) filterProgressModel.getProgress() / 100;

        // Multiplies red, green and blue by factorF and keeps alpha at 1, with no offset; the
        // platform ColorMatrix clamps results to 0..255.
        float src[] = {
                factorF, 0, 0, 0, 0,
                0, factorF, 0, 0, 0,
                0, 0, factorF, 0, 0,
                0, 0, 0, 1, 0};

        ColorMatrix colorMatrix = new ColorMatrix(src);
        Filter.applyColorMatrix(colorMatrix, bitmap);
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
        // Only a progress value other than the default counts as altering the original image.
        return filterProgressModel.isProgressDifferentThenDefault();
    }

    public FilterProgressModel getFilterProgressModel() {
        return filterProgressModel;
    }
}
