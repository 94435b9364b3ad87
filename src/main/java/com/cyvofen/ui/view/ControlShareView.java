/*
 * Share screen bar made of a toolbar with a back arrow and a share button, both forwarding clicks
 * to ControlSharePresenter. It also gives access to the image view in its layout. Wiring happens
 * in onFinishInflate, which then reports inflation to the presenter.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvofen.ui.R;

public class ControlShareView extends LinearLayout implements ControlView {

    private ControlSharePresenter presenter = new ControlSharePresenter(this);

    public ControlShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public Presenter getPresenter() {
        return presenter;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        setupToolBar();
        Button btn = (Button) findViewById(R.id.ed_share_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.onShareButtonClicked();
            }
        });
        presenter.onInflateFinished();
    }

    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ed_share_toolbar);
        // The white left arrow acts as back, and its click goes to the presenter, which calls
        // onBackPressed on the dashboard.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white_24dp);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                presenter.onBackClicked();
            }
        });
    }

    public ControlImageView getImageView() {
        // Looked up on every call rather than cached, and the cast assumes the layout's view is a
        // ControlImageView.
        return (ControlImageView) findViewById(R.id.ed_share_image_view);
    }
}
