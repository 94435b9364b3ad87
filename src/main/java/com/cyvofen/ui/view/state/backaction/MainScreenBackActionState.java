/*
 * With filter history present, back shows an exit-without-saving notice; with none, the dashboard
 * finishes at once.
 */
package com.cyvofen.ui.view.state.backaction;

import com.cyvofen.ui.EditDashboard;

public class MainScreenBackActionState implements BackActionState {
    @Override
    public void onBackAction(EditDashboard dash) {
        if (dash.getFilterHistorySize() > 0) {
            dash.showExitNoSaveNoticeDialog();
        } else {
            dash.finish();
        }
    }

}
