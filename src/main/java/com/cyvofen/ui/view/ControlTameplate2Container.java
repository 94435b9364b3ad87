/*
 * Linear layout that inflates one control at a time into an inner group found by id once inflation
 * finishes, clearing that group first so a new control replaces the old one.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvofen.ui.R;

public class ControlTameplate2Container extends LinearLayout implements ControlContainer {

    /**
     * Set only in onFinishInflate, so the control methods need the view to come from XML first;
     * before that this field is null.
     */
    private ViewGroup childRoot;

    public ControlTameplate2Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        childRoot = (ViewGroup) findViewById(R.id.ctc2_childRoot);
    }

    @Override
    public void addControl(int layout) {
        removeAllControls();
        LayoutInflater.from(getContext()).inflate(layout, childRoot, true);
    }

    @Override
    public ControlView getControlAt(int position) {
        return (ControlView) childRoot.getChildAt(position);
    }

    @Override
    public void removeAllControls() {
        childRoot.removeAllViews();
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }
}
