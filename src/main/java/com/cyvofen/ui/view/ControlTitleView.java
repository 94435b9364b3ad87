/*
 * Toolbar acting as a control view, whose presenter is a ControlFilterPresenter built for each
 * instance around this toolbar and returned on every request.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class ControlTitleView extends Toolbar implements ControlView {

    ControlFilterPresenter presenter = new ControlFilterPresenter(this);


    public ControlTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }


}
