/*
 * Lightens an image with a precomputed haze mask. createPreProcessModel must run first: it fills
 * an opaque mid-dark gray bitmap the size of the source and combines the source into it with
 * SCREEN. filter copies the source into the destination and draws that mask over it with the
 * progress as alpha. A progress of 0 adds no mask, and 255 shows the mask fully.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.filters.types.IPreProcessFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.PreProcessModel;

import java.io.Serializable;

public class Fade extends AbstractFilter implements IBaseFilter, IPreProcessFilter, Serializable {

    private static final long serialVersionUID = 1543415693567926383L;

    private FilterProgressModel model = new FilterProgressModel(0, 255);

    @Override
    public PreProcessModel createPreProcessModel(Bitmap srcBitmap, Bitmap destBitmap) {
        PreProcessModel preProcessModel = new PreProcessModel();
        Bitmap bitmapMask = createMask(srcBitmap);
        preProcessModel.setBitmapMask(bitmapMask);

        return preProcessModel;
    }

    private Bitmap createMask(Bitmap srcBitmap) {
        Bitmap bitmapMask = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapMask);
        // Under SCREEN, 1 - (1 - a)(1 - b), black in the source becomes this gray and white stays
        // white, so the mask is a lifted, lower-contrast copy.
        canvas.drawColor(Color.argb(255, 80, 80, 80));
        CanvasUtil.porterDuffMode(srcBitmap, bitmapMask, PorterDuff.Mode.SCREEN);
        return bitmapMask;
    }

    @Override
    public void filter(Bitmap srcBitmap, Bitmap destBitmap, PreProcessModel preProcessModel) {
        onPreFilter();

        final int alpha = model.getProgress();
        // The copy must come first so the mask blends over the original rather than over stale
        // destination pixels.
        CanvasUtil.srcOver(srcBitmap, destBitmap);
        // Reads the mask from the model passed in, so that model must come from
        // createPreProcessModel for a bitmap of matching size.
        CanvasUtil.srcOver(preProcessModel.getBitmapMask(), destBitmap, alpha);
    }

    private void onPreFilter() {
        model.copyLastProgress();
    }

    @Override
    public boolean isNewAmountDifferent() {
        return model.isNewProgressDifferent();
    }

    @Override
    public boolean isDefaultAmountAltering() {
        return false;
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return model.isProgressDifferentThenDefault();
    }

    public FilterProgressModel getModel() {
        return model;
    }

    @Override
    public String toString() {
        return logFilter(this, model);
    }
}
