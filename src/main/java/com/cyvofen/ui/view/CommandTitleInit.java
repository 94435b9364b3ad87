/*
 * Sets a title control's text from a resource id given at construction.
 */
package com.cyvofen.ui.view;

import android.view.View;

public class CommandTitleInit implements Command	{

	/**
	 * A resource id passed unchanged to ControlTitleView.setTitle.
	 */
	private final int titleId;

	public CommandTitleInit( int titleId ) {
		this.titleId = titleId;
	}	

	@Override
	public void execute( View view )
	{
		ControlTitleView controlView = ( ControlTitleView )view;

		controlView.setTitle( titleId );
	}	
}
