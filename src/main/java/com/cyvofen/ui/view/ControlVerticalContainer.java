/*
 * Linear layout that stacks control layouts as children; unlike the single container, adding never
 * clears, so each call appends, and getPresenter returns null.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ControlVerticalContainer extends LinearLayout implements
        ControlContainer {

    public ControlVerticalContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addControl(int layout) {
        LayoutInflater.from(getContext()).inflate(layout, this, true);
    }

    @Override
    public ControlView getControlAt(int position) {
        // getChildAt yields null for an out-of-range position, so this returns null instead of
        // throwing.
        View v = getChildAt(position);
        return v != null ? (ControlView) v : null;
    }

    @Override
    public void removeAllControls() {
        removeAllViews();
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }
}
