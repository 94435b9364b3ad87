/*
 * Handles a back action for the dashboard in one screen mode.
 */
package com.cyvofen.ui.view.state.backaction;

import com.cyvofen.ui.EditDashboard;

public interface BackActionState {
    void onBackAction(EditDashboard dash);
}
