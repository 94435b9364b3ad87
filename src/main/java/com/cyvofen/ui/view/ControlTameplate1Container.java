/*
 * Frame whose XML children include a horizontal scroll container and a single container, looked up
 * by id on each call and used without a null check; clearing controls clears both of them, and
 * getPresenter returns null.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyvofen.ui.R;

public class ControlTameplate1Container extends FrameLayout implements ControlContainer {

    public ControlTameplate1Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addControl(int layout) {
        // Adding is unsupported here, so layouts must go into the nested containers reached
        // through the two getters.
        throw new UnsupportedOperationException();
    }

    @Override
    public ControlView getControlAt(int position) {
        return (ControlView) getChildAt(position);
    }

    @Override
    public void removeAllControls() {
        getHorizontalScrollContainer().removeAllControls();
        getSingleContainer().removeAllControls();
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }

    public ControlHorizontalScrollContainer getHorizontalScrollContainer() {
        return (ControlHorizontalScrollContainer) findViewById(R.id.tmp1_horizontal_multi_view_container);
    }

    public ControlSingleContainer getSingleContainer() {
        return (ControlSingleContainer) findViewById(R.id.tmp1_single_container);
    }
}
