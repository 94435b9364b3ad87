/*
 * Holds a seek bar's default, maximum and current progress, plus the progress saved by the last
 * copyLastProgress call. Filters call copyLastProgress when they run and later compare against it
 * to skip unchanged passes, and compare progress with the default to tell whether the image is
 * altered.
 */
package com.cyvofen.unit.framework.model;

import java.io.Serializable;

/**
 * Model used for SeekBar (default, maximum, progress, last progress)
 **/
public class FilterProgressModel implements Serializable {
    private int defaultProgress;
    private int max;
    private int progress;
    /**
     * Sentinel so the first isNewProgressDifferent call reports a change unless progress equals
     * this value.
     */
    private int lastProgress = 1234567765;
    /**
     * Leaves max at 0.
     */
    public FilterProgressModel(int defaultProgress) {
        this.defaultProgress = defaultProgress;
        progress = defaultProgress;
    }
    public FilterProgressModel(int defaultProgress, int max) {
        this.defaultProgress = defaultProgress;
        this.progress = defaultProgress;
        this.max = max;
    }
    public void copyLastProgress() {
        lastProgress = progress;
    }
    public boolean isNewProgressDifferent() {
        return progress != lastProgress;
    }
    public boolean isProgressDifferentThenDefault() {
        return progress != defaultProgress;
    }
    public int getProgress() {
        return progress;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
    public int getDefaultProgress() {
        return defaultProgress;
    }
    public int getMax() {
        return max;
    }
    @Override
    public String toString() {
        return " defaultProgress: " + defaultProgress +
                "\n max            : " + max +
                "\n progress       : " + progress +
                "\n lastProgress   : " + lastProgress;
    }
}
