/*
 * Plain fluent holder for a seek bar's max, progress, key increment and title resource, with
 * setters that return this so calls can be chained.
 */
package com.cyvofen.ui.view;

import com.cyvofen.ui.R;

public class ControlSeekBarModel {

    private int max;
    private int progress;
    /**
     * Defaults are key steps of 5 and an empty-text title, while max and progress start at 0.
     */
    private int keyProgressIncrement = 5;
    private int controlTitleId = R.string.text_empty;

    public int getProgress(){ return progress; }
    public int getMax(){
        return max;
    }
    public int getKeyProgressIncrement() {
        return keyProgressIncrement;
    }
    public int getControlTitleId() {
        return controlTitleId;
    }

    public ControlSeekBarModel setProgress(int progress){
        this.progress = progress;
        return this;
    }
    public ControlSeekBarModel setMax(int max) {
        this.max = max;
        return this;
    }
    public ControlSeekBarModel setKeyProgressIncrement(int keyProgressIncrement) {
        this.keyProgressIncrement = keyProgressIncrement;
        return this;
    }
    public ControlSeekBarModel setControlTitleId(int controlTitleId) {
        this.controlTitleId = controlTitleId;
        return this;
    }
}
