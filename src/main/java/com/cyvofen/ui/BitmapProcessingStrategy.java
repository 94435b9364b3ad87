package com.cyvofen.ui;

import android.graphics.Bitmap;

import com.cyvofen.ui.model.BitmapModel;
import com.cyvofen.unit.framework.filters.Filter;
import com.cyvofen.unit.framework.routines.FilterRoutine;

/**
 * Provides a strategy for using different bitmaps for viewing and processing.
 * Used to provide lower resolution bitmaps when adjusting parameters in the image filters.
 */
public interface BitmapProcessingStrategy {

    /**
     * Takes a newly loaded input bitmap and rebuilds the models derived from it.
     */
    void onLoad(Bitmap newBitmapIn);

    /**
     * Applies the filter with the given routine to the managed bitmaps.
     */
    void applyFilter(Filter filter, FilterRoutine filterRoutine);

    BitmapModel getBitmapModel();

    /**
     * Model that previews filter parameter adjustments, which can differ from the model used for
     * the final result.
     */
    BitmapModel getAdjustmentBitmapModel();

    /**
     * Called before a reset to release bitmaps; onPostReset then supplies the new input.
     */
    void onPreReset();

    void onPostReset(Bitmap newBitmapIn);

    void onPostAddImage(Bitmap newBitmapIn);
}
