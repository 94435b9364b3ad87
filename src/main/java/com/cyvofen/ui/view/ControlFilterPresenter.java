/*
 * Connects a control view to its commands: init runs the init command once and stores the update
 * command, and each value change reruns that update command on the same view.
 */
package com.cyvofen.ui.view;

import android.view.View;

class ControlFilterPresenter implements Presenter {
	
	private View view;
	
	private OnInitFinishedListener listener;
	
	private Command updateCommand;
	
	interface OnInitFinishedListener {
		public void onInitFinished();
	}	

	public ControlFilterPresenter( View view ) {
		this.view = view;
	}

	/**
	 * The init command runs before the update command is stored, and the listener is told only
	 * after both steps.
	 */
	@Override
	public void init( Command initCommand, Command updateCommand )
	{
		if ( initCommand != null )
			 initCommand.execute( view );
		
		this.updateCommand = updateCommand;
		
		if ( listener != null )
			listener.onInitFinished();
	}

	protected void onControlValueChanged()
	{
		runUpdateCommand();
	}
	
	/**
	 * Must be set before init is called, or the finished call is missed.
	 */
	protected void setOnInitFinishedListener( OnInitFinishedListener listener )
	{
		this.listener = listener;
	}	
	
	private void runUpdateCommand( )
	{
		// Requires init to have been called with a non-null update command before any value
		// change.
		updateCommand.execute( view );
	}
}
