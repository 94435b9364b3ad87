package com.cyvofen.unit.framework.filters.types;

import com.cyvofen.unit.framework.model.FilterProgressModel;

/**
 * All filters implementing this interface  have a single adjustment (seekbar)
 */
public interface ISingleAdjustment extends IBaseFilter {
    /**
     * The single model holding default, maximum and current progress.
     */
    public FilterProgressModel getAmount();
}
