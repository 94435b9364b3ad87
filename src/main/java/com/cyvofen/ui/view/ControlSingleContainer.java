/*
 * Hosts one control layout inflated from a resource: addControl clears the frame before inflating,
 * so a new layout replaces the old one and getControl reads it back as child 0, while getPresenter
 * returns null.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class ControlSingleContainer extends FrameLayout implements ControlContainer {

    public ControlSingleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addControl(int layout) {
        removeAllControls();
        LayoutInflater.from(getContext()).inflate(layout, this, true);
    }

    public ControlView getControl() {
        return getControlAt(0);
    }

    @Override
    public ControlView getControlAt(int position) {
        // Position is ignored, so child 0 is returned, or null when the frame is empty.
        View v = getChildAt(0);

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
