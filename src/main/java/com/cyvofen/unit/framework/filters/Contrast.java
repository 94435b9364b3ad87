/*
 * Adjusts image contrast by two independent paths that share one FilterProgressModel.
 * filter(Image, Image) builds a 256-entry table from progress/100, stretching or squeezing each
 * RGB channel around mid-gray, and keeps alpha. filter(Bitmap, Bitmap) copies the source into the
 * destination. It then either overlays the source on itself with the progress as alpha, or paints
 * a translucent gray over it. Both paths call copyLastProgress before reading the progress, which
 * is what the change checks compare against.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.graphics.ColorUtils;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.Image;

import java.io.Serializable;

public class Contrast extends AbstractFilter implements IBaseFilter, Serializable {

    private static final long serialVersionUID = -9080551834186241530L;

    private static final int DEFAULT_AMOUNT = 100;

    private int[] table;
    /**
     * Starts at 100, the value that makes the lookup table an identity map, with 255 as the
     * maximum.
     */
    private FilterProgressModel model = new FilterProgressModel(DEFAULT_AMOUNT, 255);

    public Contrast() {
        table = new int[256];
    }


    @Override
    public void filter(Image imgIn, Image imgOut) {
        onPreFilter();

        int n = imgIn.getPixels().length;
        int[] in = imgIn.getPixels();
        int[] out = imgOut.getPixels();

        int i, lA, lR, lG, lB;

        double v, l_amount;
        int[] l_table;

        // Progress 100 gives a factor of 1.0 and leaves values unchanged; 200 gives 2.0 and
        // doubles each value's distance from mid-gray.
        l_amount = model.getProgress() / 100.0;

        // Lookup table stretching each channel value around the midpoint
        for (i = 0; i < table.length; i++) {
            v = i / 255.0;
            // Example with factor 2.0 and i = 64: v = 0.251, then (0.251 - 0.5) * 2 + 0.5 = 0.002,
            // and 255 * 0.002 casts to 0.
            v = ((v - 0.5) * l_amount) + 0.5;
            table[i] = truncate((int) (255.0 * v));
        }

        l_table = table;
        for (i = 0; i < n; i++) {
            // Alpha is kept in place with its top byte, so it is ORed back without shifting; the
            // masks drop sign bits from the arithmetic shifts.
            lA = (in[i] & 0xff000000);
            lR = (in[i] >> 16) & 0xff;
            lG = (in[i] >> 8) & 0xff;
            lB = in[i] & 0xff;
            out[i] = lA | (l_table[lR] << 16) | (l_table[lG] << 8) | (l_table[lB]);
        }
    }

    @Override
    public void filter(Bitmap srcBitmap, Bitmap destBitmap) {
        model.copyLastProgress();
        final int progress = model.getProgress();

        // The destination first receives the source, so both branches below draw on top of an
        // unmodified copy.
        CanvasUtil.srcOver(srcBitmap, destBitmap);

        if (progress > 0) {
            increaseContrast(srcBitmap, destBitmap, progress);
        } else {
            //map to 0..64
            int normalized = (int) ((Math.abs(progress) / 255.0) * 64.0);
            decreaseContrast(srcBitmap, destBitmap, Math.abs(normalized));
        }
    }

    private void increaseContrast(Bitmap srcBitmap, Bitmap destBitmap, int progress) {
        Paint paint = new Paint();
        final int alpha = progress;
        // The progress becomes the paint alpha, so a larger value blends more of the OVERLAY of
        // the image onto itself.
        paint.setAlpha(alpha);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
    }

    private void decreaseContrast(Bitmap srcBitmap, Bitmap destBitmap, int progress) {
        Canvas canvas = new Canvas(destBitmap);
        // Gray with its alpha set from the 0..64 value; drawColor blends it over the copy and
        // pulls colors toward this gray.
        int middleColor = 0xBEBEBE;
        middleColor = ColorUtils.setAlphaComponent(middleColor, progress);
        canvas.drawColor(middleColor);
    }

    private void onPreFilter() {
        model.copyLastProgress();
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

    @Override
    public String toString() {
        return logFilter(this, model);
    }
}
