/*
 * A horizontal scrolling container for controls. Because a HorizontalScrollView holds a single
 * child, controls are added to, read from and removed from that inner layout instead of the scroll
 * view itself.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class ControlHorizontalScrollContainer extends HorizontalScrollView implements ControlContainer {

	/**
	 * Stays null until inflation finishes, so addControl, getControlAt and removeAllControls only
	 * work after that.
	 */
	private ViewGroup childRoot;

	public ControlHorizontalScrollContainer( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Get the sole child, the layout housing the controls
		childRoot = ( ViewGroup) super.getChildAt( 0 );
	}	

	public void addControl( int controlResId ) {
		// The control goes into the inner layout, not the scroll view, which accepts only one
		// direct child.
		LayoutInflater.from( getContext() ).inflate( controlResId, childRoot, true );
	}	

	@Override
	public void removeAllControls() {
		childRoot.removeAllViews();
	}	
	

	public ControlView getControlAt( int position ) {
		View child =  childRoot.getChildAt( position );

		// Returns null when the position has no child; otherwise the child must implement
		// ControlView.
		return child != null ? ( ControlView ) child : null;
	}

	@Override
	public Presenter getPresenter() {
		return null;
	}	
}
