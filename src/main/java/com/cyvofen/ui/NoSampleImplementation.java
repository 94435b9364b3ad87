package com.cyvofen.ui;

import android.graphics.Bitmap;
import android.util.Log;

import com.cyvofen.ui.model.BitmapModel;
import com.cyvofen.unit.framework.filters.Filter;
import com.cyvofen.unit.framework.routines.FilterRoutine;
import com.cyvofen.unit.framework.routines.RoutineModel;

/**
 * Strategy that works on full-size bitmaps: there is no sampled copy, so the adjustment model and
 * the main model are the same object.
 */
public class NoSampleImplementation implements BitmapProcessingStrategy {

    private static final String tag = NoSampleImplementation.class.getName();
    private BitmapModel bitmapModel;

    /**
     * normal constructor. starts with a new, empty BitmapModel.
     */
    public NoSampleImplementation() {
        Log.d(tag, "use " + tag);
        bitmapModel = new BitmapModel();
    }

    /**
     * migrates the BitmapModel of the previous BitmapProcessingStrategy to this one.
     *
     * @param strategy passed from previous Strategy(e.g. SampleImplementation)
     */
    public NoSampleImplementation(BitmapProcessingStrategy strategy) {
        Log.d(tag, "use " + tag);
        // Reuses the previous strategy's model instance, so bitmaps already loaded stay in place
        // when strategies are switched.
        this.bitmapModel = strategy.getBitmapModel();
    }

    @Override
    public void onLoad(Bitmap newBitmapIn) {
        // Output bitmaps are created from the new input so that their size matches it.
        bitmapModel.setBitmapIn(newBitmapIn);
        bitmapModel.createOutputBitmaps(newBitmapIn);
    }

    @Override
    public BitmapModel getBitmapModel() {

        return bitmapModel;
    }

    /**
     * Samples not used in noSampleImplementation so return model with no Sampling!
     *
     * @return BitmapModel with bitmapIn and bitmapOut with size not Sampled!
     */
    @Override
    public BitmapModel getAdjustmentBitmapModel() {

        // Callers that change this model also change the main one.
        return bitmapModel; // return same model because Sampling not used!
    }

    @Override
    public void onPreReset() {
        // Releases the output bitmaps before a reset; onPostReset creates new ones from the next
        // input.
        bitmapModel.recycleOutputBitmaps();
    }

    @Override
    public void onPostReset(Bitmap newBitmapIn) {
        bitmapModel.setBitmapIn(newBitmapIn);
        bitmapModel.createOutputBitmaps(newBitmapIn);
    }

    @Override
    public void onPostAddImage(Bitmap newBitmapIn) {
        bitmapModel.setBitmapIn(newBitmapIn);
        bitmapModel.createOutputBitmaps(newBitmapIn);
    }

    @Override
    public void applyFilter(Filter filter, FilterRoutine routine) {
        Bitmap bmIn = bitmapModel.getBitmapIn();
        Bitmap bmOut = bitmapModel.getBitmapOut();
        // The routine gets the full-size input and output bitmaps plus the model's pre-process
        // state.
        RoutineModel model = new RoutineModel(filter, bmIn, bmOut);
        model.setPreProcessModel(bitmapModel.getPreProcessModel());
        routine.apply(model);
    }
}
