/*
 * Reruns the dashboard's filter, but only when the filter says its amount has changed.
 */
package com.cyvofen.ui.view;

import android.view.View;

import com.cyvofen.ui.EditDashboard;

public class CommandExecuteFilter implements Command	{

	@Override
	public void execute( View view )
	{	
		// The view must live in an EditDashboard activity, or this cast fails.
		EditDashboard dash = ( EditDashboard )view.getContext();
		if ( dash.getFilter().isNewAmountDifferent() )
			dash.filter();
	}	
}
