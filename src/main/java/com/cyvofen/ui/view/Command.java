/*
 * A single action applied to a control view, used for both its setup and its updates.
 */
package com.cyvofen.ui.view;

import android.view.View;

public interface Command {
	
	public void execute( View view );
}
