/*
 * A horizontal LinearLayout whose children are the controls, each added by inflating a layout
 * resource directly into it.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ControlHorizontalContainer extends LinearLayout implements ControlContainer {

	public ControlHorizontalContainer( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
	
	public void addControl( int controlResId ) {
		// Passing true attaches the inflated view as the last child, so it gets the next position.
		LayoutInflater.from( getContext() ).inflate( controlResId, this, true );		
	}	

	@Override
	public void removeAllControls() {
		removeAllViews();
	}	
	public ControlView getControlAt( int position ) {
		// Each child must implement ControlView, or this cast fails; a position with no child
		// gives null.
		return ( ControlView ) super.getChildAt( position );
	}

	@Override
	public Presenter getPresenter() {
		// The container has no presenter of its own.
		return null;
	}	
}
