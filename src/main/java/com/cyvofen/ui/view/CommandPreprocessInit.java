/*
 * Starts a pre-processing task from a pre-process control: it shows the control's progress bar,
 * registers the control's presenter as the dashboard's finish listener, and then hands the task to
 * the dashboard.
 */
package com.cyvofen.ui.view;

import android.view.View;

import com.cyvofen.ui.EditDashboard;
import com.cyvofen.ui.TaskExecutor;

public class CommandPreprocessInit implements Command	
{
    private TaskExecutor.ExecutorCommand command;

	public CommandPreprocessInit ( TaskExecutor.ExecutorCommand command ) {
		this.command = command;
	}	

	@Override
	public void execute( View view )
	{
		ControlPreProcessView control = ( ControlPreProcessView ) view; 
		ControlPreProcessPresenter presenter = ( ControlPreProcessPresenter )control.getPresenter();
		// Both casts assume the view is a ControlPreProcessView hosted in an EditDashboard.
		EditDashboard dash = ( EditDashboard )control.getContext();

		// set visibility of progress and cancel buttons
		control.showProgressBar();
		
		// the presenter is notified when processing finishes
		dash.setProcessingFinishedListener( presenter );
		
		// The listener is registered above before this call, so a task that finishes quickly still
		// reaches the presenter.
		dash.executePreProcess( command );	
	}	
}
