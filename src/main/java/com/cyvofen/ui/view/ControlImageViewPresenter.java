/*
 * Passes events from a ControlImageView on to the dashboard's image view state. Each method looks
 * up the state through the hosting EditDashboard when the event arrives, so if the dashboard
 * changes its state, the next event goes to the new one.
 */
package com.cyvofen.ui.view;

import com.cyvofen.ui.EditDashboard;

public class ControlImageViewPresenter implements Presenter {
	
	private ControlImageView view;

	public ControlImageViewPresenter( ControlImageView view ) {
		this.view = view;
		
		if ( view.isInEditMode() ) { 
			
		}
	}
	
	/**
	 * Empty, because this control is driven by touch and layout events, not by commands.
	 */
	@Override
	public void init( Command initCommand, Command updateCommand ) {
	}	
	
	public void onFinishInflate() {
		// The view must be hosted in an EditDashboard, and the same cast is repeated in each
		// handler below.
		EditDashboard dash = ( EditDashboard )view.getContext();
		ImageViewState state = dash.getImageViewState();		
		state.onFinishInflate( dash, view );
	}
		
	protected void onDown() {
		EditDashboard dash = ( EditDashboard )view.getContext();
		ImageViewState state = dash.getImageViewState();		
		state.onDown( dash );
	}

	protected void onUp() {
		EditDashboard dash = ( EditDashboard )view.getContext();
		ImageViewState state = dash.getImageViewState();		
		state.onUp( dash );
	}		

	protected void onLongClick() {
		EditDashboard dash = ( EditDashboard )view.getContext();
		ImageViewState state = dash.getImageViewState();				
		state.onLongClick( dash );
	}

	public void onLongClickEnded() {
		EditDashboard dash = ( EditDashboard )view.getContext();
		ImageViewState state = dash.getImageViewState();				
		state.onLongClickEnd( dash );
	}
}
