/*
 * Covers the editor with a panel that fades in while its ControlProgressBar is shown and fades out
 * when the bar hides. showProgressBar and hideProgressBar drive the bar. The bar reports each
 * visibility change to VisibilityChangedListener, which picks the animation and sets the panel's
 * own visibility. Inflation is reported to ControlPreProcessPresenter so that a pending init
 * command can run.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.cyvofen.ui.EditDashboard;
import com.cyvofen.ui.R;

/**
 * This is used to show an splash screen animation
 * while filters are applied to an image selected
 * for the dashboard.
 */
public class ControlPreProcessView extends FrameLayout implements ControlView{

    private ControlPreProcessPresenter presenter = new ControlPreProcessPresenter(this);
    private ControlProgressBar progressBar;
    private VisibilityChangedListener listener = new VisibilityChangedListener();


    public ControlPreProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public Presenter getPresenter() {
        return presenter;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the panel is simply shown, and the bar lookup and the presenter
        // call are skipped.
        if(isInEditMode()){
            setVisibility(VISIBLE);
        }else{
            progressBar = (ControlProgressBar) findViewById(R.id.cpv_progressBar);
            progressBar.setOnVisibilityChangedListener(listener);
            presenter.onFinishInflate();
        }
    }

    /**
     * Needs onFinishInflate to have run outside edit mode, since progressBar is only set there.
     */
    public void showProgressBar() {
        progressBar.show();
    }

    public void hideProgressBar() {
        progressBar.hide();
    }

    private Animation createFadeInAnimation(){
        return createAnimation(R.anim.pannel_fade_in);
    }

    private Animation createFadeOutAnimation(){
        return createAnimation(R.anim.pannel_fade_out);
    }

    /**
     * Loads the animation with the EditDashboard context and a fast-out slow-in curve, so the cast
     * requires that host.
     */
    @NonNull private Animation createAnimation(int id) {
        EditDashboard dash = (EditDashboard) getContext();
        Animation animation = AnimationUtils.loadAnimation(dash, id);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        return animation;
    }

    private class VisibilityChangedListener implements ControlProgressBar.OnVisibilityChangedListener {

        @Override public void onVisibilityChanged(int visibility) {
            // A change is ignored only when the bar is hidden and the panel is already not
            // visible, so a hidden panel doesn't fade out again.
            if(visibility==VISIBLE || getVisibility()==VISIBLE) {
                Animation a;
                if(visibility==VISIBLE) {
                    a = createFadeInAnimation();
                }else{
                    a = createFadeOutAnimation();
                }
                // Attached with setAnimation, so it plays when the view next draws after the
                // visibility change below.
                setAnimation(a);

                if(visibility==VISIBLE) {
                    setVisibility(VISIBLE);
                }else {
                    // INVISIBLE rather than GONE, so the panel keeps its layout space.
                    setVisibility(INVISIBLE);
                }
            }
        }
    }
}
