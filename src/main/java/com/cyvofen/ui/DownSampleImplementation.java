/*
 * Keeps two bitmap models, one at full size and one scaled down by an integer factor, so filter
 * adjustments can be previewed on the smaller image. Loading, resetting and adding an image all
 * rebuild both models from the new input bitmap. onPreReset releases bitmaps before a reset.
 * applyFilter runs the routine's apply on the sampled copy, then execute and apply on the
 * full-size model.
 */
package com.cyvofen.ui;

import android.graphics.Bitmap;
import android.util.Log;

import com.cyvofen.ui.model.BitmapModel;
import com.cyvofen.unit.framework.filters.Filter;
import com.cyvofen.unit.framework.routines.FilterRoutine;
import com.cyvofen.unit.framework.routines.RoutineModel;
import com.cyvofen.util.BitmapUtil;

/**
 * Down samples bitmap views.
 * Used for (low resolution) image preview during filter adjustment.
 */

public class DownSampleImplementation implements BitmapProcessingStrategy {

    private static final String tag = DownSampleImplementation.class.getName();

    private BitmapModel bitmapModel;
    private BitmapModel sampledBitmapModel;
    private int sampleSize;

    public DownSampleImplementation(int sampleSize) {
        Log.d(tag, "use " + tag);
        this.bitmapModel = new BitmapModel();
        this.sampledBitmapModel = new BitmapModel();
        this.sampleSize = sampleSize;
    }

    /**
     * Shares the full-size model of the given strategy instead of creating one, and builds the
     * sampled copy right away from its input bitmap, so that model must already hold an input
     * bitmap.
     */
    public DownSampleImplementation(BitmapProcessingStrategy nextStrategy, int sampleSize) {
        Log.d(tag, "use " + tag);
        this.bitmapModel = nextStrategy.getBitmapModel();
        this.sampledBitmapModel = new BitmapModel();
        this.sampleSize = sampleSize;
        createSampledBitmapModel(bitmapModel.getBitmapIn());
    }

    @Override
    public void onLoad(Bitmap newBitmapIn) {
        this.bitmapModel.setBitmapIn(newBitmapIn);
        this.bitmapModel.createOutputBitmaps(newBitmapIn);
        createSampledBitmapModel(newBitmapIn);
    }

    private void createSampledBitmapModel(Bitmap newBitmapIn) {
        // Integer division truncates: a 1001x750 input with sampleSize 4 gives 250x187; a
        // sampleSize larger than a side gives 0 for it, and a sampleSize of 0 throws
        // ArithmeticException.
        int sampledWidth = newBitmapIn.getWidth() / sampleSize;
        int sampledHeight = newBitmapIn.getHeight() / sampleSize;

        Log.d(tag, "Sampled Bitmap size:");
        BitmapUtil.logBitmapInfo(sampledWidth, sampledHeight);

        Bitmap downSampledBitmap = BitmapUtil.createScaledBitmap(newBitmapIn, sampledWidth, sampledHeight);
        this.sampledBitmapModel.setBitmapIn(downSampledBitmap);
        this.sampledBitmapModel.createOutputBitmaps(downSampledBitmap);
    }

    @Override
    public BitmapModel getBitmapModel() {
        return bitmapModel;
    }

    @Override
    public BitmapModel getAdjustmentBitmapModel() {
        return sampledBitmapModel;
    }

    @Override
    public void onPreReset() {
        // The full-size model keeps its input bitmap and only loses its outputs, while the sampled
        // model is cleared completely because onLoad rebuilds it from the new input.
        bitmapModel.recycleOutputBitmaps();
        sampledBitmapModel.recycleAll();
    }

    @Override
    public void onPostReset(Bitmap newBitmapIn) {
        onLoad(newBitmapIn);
    }

    @Override
    public void onPostAddImage(Bitmap newBitmapIn) {
        onLoad(newBitmapIn);
    }

    @Override
    public void applyFilter(Filter filter, FilterRoutine filterRoutine) {
        Bitmap bitmapIn = bitmapModel.getBitmapIn();
        Bitmap bitmapOut = bitmapModel.getBitmapOut();
        Bitmap downSampledIn = sampledBitmapModel.getBitmapIn();
        Bitmap downSampledOut = sampledBitmapModel.getBitmapOut();
        RoutineModel routineModel = new RoutineModel(filter, bitmapIn, bitmapOut);
        RoutineModel sampleRoutineModel = new RoutineModel(filter, downSampledIn, downSampledOut);
        // Only the sampled routine model gets the pre-process model; the full-size one is built
        // without it.
        sampleRoutineModel.setPreProcessModel(sampledBitmapModel.getPreProcessModel());
        // apply to the sampled bitmap first, then execute and apply on the full size image
        filterRoutine.apply(sampleRoutineModel);
        // Execute runs only for the full-size model; the sampled preview gets apply alone.
        filterRoutine.execute(routineModel);
        filterRoutine.apply(routineModel);
    }
}
