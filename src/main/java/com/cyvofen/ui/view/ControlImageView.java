/*
 * An image view that reports presses, releases, long clicks and its first layout to a
 * ControlImageViewPresenter it creates. It is made clickable, and one inner listener handles both
 * touches and long clicks. A touch release after a long click is reported as the end of the long
 * click, not as a plain release. After inflation a global layout listener waits for the first
 * layout pass, removes itself, and then calls the presenter once.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * The ControlImageView control notifies its presenter on touch down, touch up and long click
 */
public class ControlImageView extends ImageView implements ControlView {
	
	private static final String tag = ControlImageView.class.getName();
	
	/**
	 * One object handles both touch and long-click events, so the long-click flag it sets can be
	 * seen by the touch handler.
	 */
	private EventListener el = new EventListener();
	private ControlImageViewPresenter presenter = new ControlImageViewPresenter( this );	
	
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutObserver();
	
    public ControlImageView( Context context ) {
        super( context );
        sharedConstructing();
    }

	public ControlImageView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		sharedConstructing();
	}
	

	public ControlImageView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		sharedConstructing();
	}   

    /**
     * Clickable is set so the view receives the full touch sequence and can detect long presses.
     */
    private void sharedConstructing() {
    	super.setClickable( true );
    	
    	setOnTouchListener( el );
    	setOnLongClickListener( el );
    }	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Layout has not happened yet when inflation ends, so the presenter is called from the
		// first layout pass instead.
		setLayoutListener( layoutListener );
	}	

	private class LayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			onLayoutFinished();
		}
	}
	
	/**
	 * The listener is removed before the presenter is called, so onFinishInflate runs only on the
	 * first layout and not on every later one.
	 */
	private void onLayoutFinished() {
		removeLayoutListener( layoutListener );
		presenter.onFinishInflate();
	}	
    
    @Override
    public Presenter getPresenter() {
    	return presenter;
    }

	private class EventListener implements OnTouchListener, OnLongClickListener {
		
		// Set on long click so the following ACTION_UP ends the long click
		private boolean longClick = false;

		/**
		 * Returning true consumes the long click, so no normal click follows it.
		 */
		public boolean onLongClick( View view ) {
			longClick = true;
			ControlImageViewPresenter presenter = getPresenter( view );
			presenter.onLongClick();
			
			return true;
		}

		public boolean onTouch( View view, MotionEvent event ) {
			// The default handling still runs first, which keeps the pressed state and long-press
			// timing that trigger onLongClick.
			boolean defaultResult = view.onTouchEvent( event );

			switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN: 
				 getPresenter( view).onDown();
				 break;				 
			// A cancelled gesture is treated like a release, so every down is followed by either
			// onUp or onLongClickEnded.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// After a long click the release, or a cancelled gesture, reports onLongClickEnded
				// instead of onUp, and the flag is reset for the next press.
				if ( longClick ) { 
					getPresenter( view).onLongClickEnded();
					longClick = false; 
				}
				else {
					getPresenter( view).onUp();
				}
				break;
			// Other actions, such as moves, keep the default result and are not passed to the
			// presenter.
			default: return defaultResult;					
			}

			// Down, up and cancel are always reported as consumed.
			return true;
		}	

		private ControlImageViewPresenter getPresenter( View view ) {
			ControlImageView control = (ControlImageView) view;
			return ( ControlImageViewPresenter )control.getPresenter();			
		}
    }		
       	
	/**
	 * Uses the older removal call, which also exists on early Android versions.
	 */
	private void removeLayoutListener( ViewTreeObserver.OnGlobalLayoutListener listener ) {
		ViewTreeObserver layoutObserver = getViewTreeObserver();
		layoutObserver.removeGlobalOnLayoutListener( listener );
	}	
	
	private void setLayoutListener( ViewTreeObserver.OnGlobalLayoutListener listener ) {
		ViewTreeObserver treeObserver = getViewTreeObserver();
		treeObserver.addOnGlobalLayoutListener( listener );
	}
}
