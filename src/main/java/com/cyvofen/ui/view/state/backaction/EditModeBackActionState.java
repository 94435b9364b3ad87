/*
 * In edit mode, a back action cancels the current filter on the dashboard.
 */
package com.cyvofen.ui.view.state.backaction;

import com.cyvofen.ui.EditDashboard;

public class EditModeBackActionState implements BackActionState {
    
    @Override
    public void onBackAction(EditDashboard dash) {
        dash.cancelFilter();
    }
}
