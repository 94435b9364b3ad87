/*
 * Adds access to the progress models behind a filter's seek bars.
 */
package com.cyvofen.unit.framework.filters.types;

import com.cyvofen.unit.framework.model.FilterProgressModel;

public interface IControlFilter extends IBaseFilter {
    public FilterProgressModel[] getSeekBarModels();
}
