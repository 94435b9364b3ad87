/*
 * In share mode, back sets the result to RESULT_OK and then finishes the dashboard.
 */
package com.cyvofen.ui.view.state.backaction;

import android.app.Activity;

import com.cyvofen.ui.EditDashboard;

public class ShareModeBackActionState implements BackActionState {
    @Override
    public void onBackAction(EditDashboard dash) {
        dash.setResult(Activity.RESULT_OK);
        dash.finish();
    }
}
