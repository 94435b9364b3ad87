/*
 * Extends the support loading progress bar so that every visibility change is reported to one
 * listener, with GONE turned into INVISIBLE. ControlPreProcessView uses these reports to fade its
 * panel.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;

public class ControlProgressBar extends ContentLoadingProgressBar{
    private OnVisibilityChangedListener listener;

    public ControlProgressBar(Context context) {
        super(context);
    }

    public ControlProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Forces the bar visible in the layout editor preview.
        if(isInEditMode()){
            setVisibility(VISIBLE);
        }
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener){
        this.listener = listener;
    }

    @Override public void setVisibility(int visibility) {
        // GONE becomes INVISIBLE so the bar keeps its space, and the listener receives the
        // adjusted value.
        if(visibility== GONE){
            visibility = INVISIBLE;
        }
        super.setVisibility(visibility);
        // No listener exists until setOnVisibilityChangedListener is called.
        if(listener!=null) {
            listener.onVisibilityChanged(visibility);
        }
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }
}
