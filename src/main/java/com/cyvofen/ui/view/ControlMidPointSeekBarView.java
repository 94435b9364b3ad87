/*
 * Shows a seek bar centred on zero so the user can pick a signed value from -max to +max. Two
 * one-sided progress bars fill toward the negative or the positive side, and a floating label
 * shows the signed number. Callers set the control up through the chained methods, then call
 * startListening so user changes reach the shared ControlFilterPresenter. Every progress change
 * refreshes the bars and the label, and drags and clicks also notify the presenter. A one-shot
 * global layout listener places the label once the seek bar has a measured width.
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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvofen.ui.R;
import com.cyvofen.util.Util;

public class ControlMidPointSeekBarView extends FrameLayout
        implements ControlView, ControlFilterPresenter.OnInitFinishedListener{

    private static final String TAG = ControlMidPointSeekBarView.class.getName();
    private SeekBar seekBar;
    private TextView tvTitle;
    private ProgressBar positiveProgress;
    private ProgressBar negativeProgress;
    /**
     * One instance serves as both the change listener and the click listener, and it is attached
     * only by startListening.
     */
    private ControlListener listener = new ControlListener();
    private ControlFilterPresenter presenter = new ControlFilterPresenter(this);
    private TextView tvProgress;
    /**
     * Created and registered once in onFinishInflate, then removed by onLayoutFinished after the
     * first layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ControlMidPointSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate");
        seekBar = (SeekBar) findViewById(R.id.cmsv_seekbar);
        negativeProgress = (ProgressBar) findViewById(R.id.cmsv_progressBar_negative);
        positiveProgress = (ProgressBar) findViewById(R.id.cmsv_progressBar_positive);
        tvProgress = (TextView) findViewById(R.id.cmsv_tv_progress);
        tvTitle = (TextView) findViewById(R.id.cmsv_tv_title);

        // The null check keeps a repeated inflate callback from registering a second observer.
        if(layoutListener==null){
            layoutListener = new LayoutObserver();
            setLayoutListener(layoutListener);
        }
        presenter.setOnInitFinishedListener(this);
    }

    @Override public Presenter getPresenter() {
        return presenter;
    }

    //***************** ControlFilterPresenter.OnInitFinishedListener Methods ****************************************//
    @Override public void onInitFinished() {
        Log.d(TAG, "onInitFinished");
        // Focus lets key presses move the bar by the key increment straight away.
        seekBar.requestFocus();
    }

    private void onLayoutFinished() {
        Log.d(TAG, "onLayoutFinished");
        // Removed on the first callback so later layout passes don't move the label again. The
        // label is positioned here because the seek bar's measured width is zero before layout.
        removeLayoutListener(layoutListener);
        updateProgressTextPos();
    }

    public ControlMidPointSeekBarView maxProgress(int max) {
        // The seek bar runs from 0 to 2*max with zero at max, so its max is always even and the
        // midpoint division is exact. For example, max 50 gives a seek bar of 0..100 with its
        // midpoint at 50, and each side bar spans 0..50.
        seekBar.setMax(max * 2);
        negativeProgress.setMax(max);
        positiveProgress.setMax(max);
        return this;
    }

    public ControlMidPointSeekBarView keyProgressIncrement(int increment) {
        seekBar.setKeyProgressIncrement(increment);
        return this;
    }

    /**
     * Call this after maxProgress, because the midpoint comes from the current seek bar max. If
     * startListening has run and the value changes, the seek bar's own callback also refreshes the
     * view and notifies the presenter, and the direct refresh below runs either way.
     */
    public ControlMidPointSeekBarView progress(int progress) {
        updateSeekBarProgress(progress);
        onProgressChanged();
        return this;
    }

    public ControlMidPointSeekBarView setControlTitle(int titleResId) {
        tvTitle.setText(titleResId);
        return this;
    }

    public void startListening(){
        seekBar.setOnSeekBarChangeListener(listener);
        seekBar.setOnClickListener(listener);
    }

    /**
     * Maps the raw position back to a signed value: with max 100 (from maxProgress(50)), a
     * position of 30 returns -20.
     */
    public int getProgressValue() {
        int progress = seekBar.getProgress();
        int midPointValue = seekBar.getMax()/2;
        return progress - midPointValue;
    }

    private void updateSeekBarProgress(int progress) {
        int midPointProgressValue = seekBar.getMax()/2;
        // For example, progress -20 with a seek bar max of 100 gives position 50 + (-20) = 30.
        int seekBarProgress = midPointProgressValue + progress;
        seekBar.setProgress(seekBarProgress);
    }

    private void onProgressChanged() {
        updateProgressBars();
        updateProgressTextView();
    }

    private void updateProgressBars(){
        int progress = getProgressValue();
        // Exactly one side bar shows the magnitude: -20 sets negative to 20 and positive to 0, and
        // zero empties both.
        if(progress<0){
            negativeProgress.setProgress(Math.abs(progress));
            positiveProgress.setProgress(0);
        }else if(progress>0){
            negativeProgress.setProgress(0);
            positiveProgress.setProgress(Math.abs(progress));
        }else{
            negativeProgress.setProgress(0);
            positiveProgress.setProgress(0);
        }
    }

    private void updateProgressTextView() {
        updateProgressTextPos();
        int progressValue = getProgressValue();
        String signedAmount = Util.formatNumberWithSign(progressValue);
        tvProgress.setText(signedAmount);
    }

    /**
     * Obtains the right text position on the SeekBar
     */
    private void updateProgressTextPos() {
        // Fraction of the track covered, for example 30 of 100 gives 0.3.
        float percent = seekBar.getProgress() / (float) seekBar.getMax();
        int seekBarWidth = seekBar.getMeasuredWidth();
        int seekBarPaddingLeft = seekBar.getPaddingLeft();
        int seekBarPaddingRight = seekBar.getPaddingRight();
        // Usable track width without padding: a 500 px bar with 20 px padding on each side gives
        // 460, so 0.3 puts the label at 138 px.
        int width = seekBarWidth - seekBarPaddingLeft - seekBarPaddingRight;
        float position = width * percent;
        // Adds a quarter of the label width, despite the name, so a 40 px label moves the position
        // from 138 to 148.
        float textHalfWidth = (float) (tvProgress.getWidth() / 4.0);
        position += textHalfWidth;

        // Start x and end x are equal, so the label jumps to the offset without sliding. fillAfter
        // keeps it drawn there after the animation ends, while its layout position stays the same.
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
         * Label colour saved when a drag starts and restored when it stops.
         */
        private int tvInitialColor;

        @Override public void onProgressChanged(SeekBar seekBar, int progress,
                                                boolean fromUser) {

            // fromUser is ignored, so code-driven changes and each step of a drag refresh the view
            // and notify the presenter.
            onProgressChanged();
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {
            // The label turns white while the thumb is dragged.
            tvInitialColor = tvProgress.getCurrentTextColor();
            tvProgress.setTextColor(Color.WHITE);
            updateProgressTextPos();
        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {
            // The presenter is notified once more when the drag ends, on top of the per-step
            // notifications.
            onNewProgress();
            tvProgress.setTextColor(tvInitialColor);
            updateProgressTextPos();
        }

        @Override public void onClick(View v) {
            onNewProgress();
        }

        private void onProgressChanged(){
            ControlMidPointSeekBarView.this.onProgressChanged();
            onNewProgress();
        }

        private void onNewProgress(){
            ControlMidPointSeekBarView.this.onNewProgress();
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
