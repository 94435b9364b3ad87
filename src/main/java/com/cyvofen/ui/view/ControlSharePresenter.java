/*
 * Turns share-screen events into EditDashboard calls: back runs onBackPressed and the share button
 * runs onShare, while init does nothing.
 */
package com.cyvofen.ui.view;

import com.cyvofen.ui.EditDashboard;

public class ControlSharePresenter implements Presenter{

    private final ControlShareView view;

    public ControlSharePresenter(ControlShareView view){
        this.view = view;
    }

    @Override public void init(Command initCommand, Command updateCommand) {
    }

    public void onInflateFinished(){
        if(view.isInEditMode()){

        }
    }

    public void onBackClicked() {
        getDash().onBackPressed();
    }

    private EditDashboard getDash() {
        // The cast requires the view to be hosted by EditDashboard.
        return (EditDashboard) view.getContext();
    }

    public void onShareButtonClicked() {
        getDash().onShare();
    }
}
