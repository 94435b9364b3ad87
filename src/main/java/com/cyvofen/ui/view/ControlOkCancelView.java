/*
 * Two image buttons that apply or cancel the current filter on the hosting EditDashboard, wired in
 * onFinishInflate.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyvofen.ui.EditDashboard;
import com.cyvofen.ui.R;

public class ControlOkCancelView extends LinearLayout implements View.OnClickListener {

    private ImageButton btnNegative;
    private ImageButton btnPositive;

    public ControlOkCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        btnNegative = (ImageButton) findViewById(R.id.btn_negative);
        btnPositive = (ImageButton) findViewById(R.id.btn_positive);
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // The cast throws if this view is used in any context other than EditDashboard.
        EditDashboard dash = (EditDashboard) getContext();
        if(v.getId()==R.id.btn_positive) {
            dash.applyFilter();
        }else{
            dash.cancelFilter();
        }
    }
}
