/*
 * Does the same setup as CommandPreprocessInit, showing the progress bar and linking the presenter
 * to the dashboard, but starts no task.
 */
package com.cyvofen.ui.view;

import android.view.View;

import com.cyvofen.ui.EditDashboard;

public class CommandProgressBarInit implements Command	
{

	public CommandProgressBarInit() {
		
	}	

	@Override
	public void execute( View view )
	{	
		ControlPreProcessView control = ( ControlPreProcessView ) view; 
		ControlPreProcessPresenter presenter = ( ControlPreProcessPresenter )control.getPresenter();
		EditDashboard dash = ( EditDashboard )control.getContext();
		
		control.showProgressBar();
		// The presenter is notified when the dashboard reports that processing has finished.
		dash.setProcessingFinishedListener( presenter );
	}	
}
