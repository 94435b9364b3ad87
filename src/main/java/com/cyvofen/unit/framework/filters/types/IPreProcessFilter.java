/*
 * Lets a filter build per-image data from the source and destination bitmaps before filtering.
 */
package com.cyvofen.unit.framework.filters.types;

import android.graphics.Bitmap;

import com.cyvofen.unit.framework.model.PreProcessModel;

public interface IPreProcessFilter {
    public PreProcessModel createPreProcessModel(Bitmap src, Bitmap dest);
}
