/*
 * Holds the init command back until its view has inflated. init runs the command at once if
 * inflation is done, and otherwise stores it for onFinishInflate to run. When dashboard processing
 * finishes, it hides the view's progress bar.
 */
package com.cyvofen.ui.view;

import android.view.View;

import com.cyvofen.ui.EditDashboard;

public class ControlPreProcessPresenter implements Presenter, EditDashboard.OnProcessingFinishedListener {

    private ControlPreProcessView view;
    private boolean inflated;
    private Command initCommand;

    public ControlPreProcessPresenter(View view){
        this.view = (ControlPreProcessView) view;
    }

    @Override public void init(Command initCommand, Command updateCommand){
        if(initCommand!=null){
            if(inflated){
                initCommand.execute(view);
            }else{
                // Only the latest command is kept, so a second call before inflation replaces the
                // first. updateCommand is ignored.
                this.initCommand = initCommand;
            }
        }
    }

    protected void onFinishInflate() {
        inflated = true;
        if(initCommand!=null){
            // The stored command is not cleared, so it stays referenced after it has run.
            initCommand.execute(view);
        }
    }

    @Override public void onProcessingFinished() {
        view.hideProgressBar();
    }
}
