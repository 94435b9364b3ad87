/*
 * A control that holds other controls, which are added by layout resource and read back by child
 * position.
 */
package com.cyvofen.ui.view;

public interface ControlContainer extends ControlView {

	public void addControl( int controlResId );
	
	public ControlView getControlAt( int position );
	
	public void removeAllControls();
}
