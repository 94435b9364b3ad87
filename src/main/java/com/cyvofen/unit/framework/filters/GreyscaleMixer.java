/*
 * Produces a greyscale image with adjustable contrast. The bitmap is first desaturated by an
 * internal greyscale filter and then passed through an internal contrast filter, whose progress
 * model is the one exposed to callers. That model is snapshotted before each run, so change
 * detection compares against the last applied value.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;

public class GreyscaleMixer extends AbstractFilter implements IBaseFilter, Serializable {

    private ContrastV2 contrast = new ContrastV2();
    private GreyscaleFilter greyscale = new GreyscaleFilter();

    @Override
    public void filter(Bitmap bitmap) {
        onPreFilter();
        greyscale.filter(bitmap);
        contrast.filter(bitmap);
    }

    private void onPreFilter() {
        getFilterProgressModel().copyLastProgress();
    }

    @Override
    public boolean isDefaultAmountAltering() {
        return true;
    }

    @Override
    public boolean isNewAmountDifferent() {
        return getFilterProgressModel().isNewProgressDifferent();
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return true;
    }

    public FilterProgressModel getFilterProgressModel() {
        return contrast.getFilterProgressModel();
    }
}
