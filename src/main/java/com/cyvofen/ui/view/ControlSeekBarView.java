/*
 * Shows a seek bar from 0 to max with a title and a label that follows the thumb, and reports
 * value changes to the shared ControlFilterPresenter. Callers set it up through the chained
 * setters and then call startListening. Until then, programmatic changes refresh only the label. A
 * one-shot global layout listener places the label once the seek bar is measured, and drag start
 * and stop tint and then restore the label.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvofen.ui.R;
import com.cyvofen.util.Util;

public class ControlSeekBarView extends FrameLayout
        implements ControlView, ControlFilterPresenter.OnInitFinishedListener{

    private static final String TAG = ControlSeekBarView.class.getName();
    private SeekBar seekBar;
    private TextView tvTitle;
    /**
     * One instance serves as both the change listener and the click listener, attached by
     * startListening.
     */
    private ControlListener listener = new ControlListener();
    private ControlFilterPresenter presenter = new ControlFilterPresenter(this);
    private TextView tvProgress;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ControlSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate");
        seekBar = (SeekBar) findViewById(R.id.csv_seekbar);
        tvProgress = (TextView) findViewById(R.id.csv_tv_progress);
        tvTitle = (TextView) findViewById(R.id.csv_tv_title);

        // Guarded so that only one layout observer is registered per view.
        if(layoutListener==null){
            layoutListener = new LayoutObserver();
            setLayoutListener(layoutListener);
        }
        // The presenter calls onInitFinished through this registration.
        presenter.setOnInitFinishedListener(this);
    }

    @Override public Presenter getPresenter() {
        return presenter;
    }

    //***************** ControlFilterPresenter.OnInitFinishedListener Methods ****************************************//
    @Override public void onInitFinished() {
        Log.d(TAG, "onInitFinished");
        // Focus lets keyboard steps act on the bar straight away.
        seekBar.requestFocus();
    }

    private void onLayoutFinished() {
        Log.d(TAG, "onLayoutFinished");
        // Removed at once, so the label is placed only after the first layout, when the measured
        // width is known.
        removeLayoutListener(layoutListener);
        updateProgressTextPos();
    }

    public ControlSeekBarView maxProgress(int max) {
        // Unlike the mid-point control, max is used as given, so values run from 0 to max.
        seekBar.setMax(max);
        return this;
    }

    public ControlSeekBarView keyProgressIncrement(int increment) {
        seekBar.setKeyProgressIncrement(increment);
        return this;
    }

    /**
     * If listening has started and the value differs, the seek bar's own callback also refreshes
     * the view and notifies the presenter. The direct refresh below covers the case where
     * listening has not started.
     */
    public ControlSeekBarView progress(int progress) {
        updateSeekBarProgress(progress);
        onProgressChanged();
        return this;
    }

    public ControlSeekBarView setControlTitle(int titleResId) {
        tvTitle.setText(titleResId);
        return this;
    }

    public void startListening(){
        seekBar.setOnSeekBarChangeListener(listener);
        seekBar.setOnClickListener(listener);
    }

    public int getProgressValue() {
        // The raw seek bar position is the value, with no offset.
        return seekBar.getProgress();
    }

    private void updateSeekBarProgress(int progress) {
        // SeekBar clamps out-of-range values to 0..max.
        seekBar.setProgress(progress);
    }

    private void onProgressChanged() {
        updateProgressTextView();
    }

    private void updateProgressTextView() {
        updateProgressTextPos();
        int progressValue = getProgressValue();
        // Uses the same signed formatting as the mid-point control.
        String signedAmount = Util.formatNumberWithSign(progressValue);
        tvProgress.setText(signedAmount);
    }

    /**
     * Obtains the right text position on the SeekBar
     */
    private void updateProgressTextPos() {
        // For example, 25 of 100 gives 0.25, and over a 400 px bar with 16 px padding on each side
        // (368 px usable) the label sits at 92 px plus a quarter of its width.
        float percent = seekBar.getProgress() / (float) seekBar.getMax();
        int seekBarWidth = seekBar.getMeasuredWidth();
        int seekBarPaddingLeft = seekBar.getPaddingLeft();
        int seekBarPaddingRight = seekBar.getPaddingRight();
        int width = seekBarWidth - seekBarPaddingLeft - seekBarPaddingRight;
        float position = width * percent;
        float textHalfWidth = (float) (tvProgress.getWidth() / 4.0);
        position += textHalfWidth;

        // Start x and end x are equal, so the label jumps rather than slides, and fillAfter keeps
        // it drawn at the offset.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.ABSOLUTE, position,
                Animation.ABSOLUTE, position,
                Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 0.0F);
        anim.setFillAfter(true);
        tvProgress.startAnimation(anim);
    }

    private void onNewProgress() {
        presenter.onControlValueChanged();
    }

    //********************** Layout Listener Helpers **************************************//
    private void setLayoutListener(ViewTreeObserver.OnGlobalLayoutListener layoutListener){
        ViewTreeObserver treeObserver = getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(layoutListener);
    }
    private void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener layoutListener){
        ViewTreeObserver layoutObserver = getViewTreeObserver();
        layoutObserver.removeGlobalOnLayoutListener(layoutListener);
    }
    //****************************************************************************************//

    //***************************************** Listener ***********************************************************//
    private class ControlListener implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

        /**
         * Saved at drag start and restored at drag end.
         */
        private int tvInitialColor;

        @Override public void onProgressChanged(SeekBar seekBar, int progress,
                                                boolean fromUser) {

            // fromUser is ignored, so code-driven changes and user changes both refresh the label
            // and notify the presenter.
            onProgressChanged();
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {
            tvInitialColor = tvProgress.getCurrentTextColor();
            tvProgress.setTextColor(Color.WHITE);
            updateProgressTextPos();
        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {
            // The presenter is notified once more when the drag ends.
            onNewProgress();
            tvProgress.setTextColor(tvInitialColor);
            updateProgressTextPos();
        }

        @Override public void onClick(View v) {
            onNewProgress();
        }

        private void onProgressChanged(){
            ControlSeekBarView.this.onProgressChanged();
            onNewProgress();
        }

        private void onNewProgress(){
            ControlSeekBarView.this.onNewProgress();
        }
    }

    /**
     * Helper to know when OnGlobalLayoutFinished
     */
    private class LayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override public void onGlobalLayout() {
            onLayoutFinished();
        }
    }
    //*****************************************************************************************************************//

}
