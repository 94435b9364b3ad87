/*
 * Base class for filters without an adjustable amount. It reports that applying the filter alters
 * the image and that the amount never changes. GreyscaleFilter and Invert override
 * isNewAmountDifferent to track whether they have been applied.
 */
package com.cyvofen.unit.framework.filters;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;

public class NonAdjustableAbstractFilter extends AbstractFilter implements IBaseFilter {

    @Override
    public boolean isDefaultAmountAltering() {
        return true;
    }

    @Override
    public boolean isNewAmountDifferent() {
        return false;
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return true;
    }
}
