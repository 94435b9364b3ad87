/*
 * Scales a view about a fixed pivot to give press feedback: shrink() takes it from full size to
 * 0.7 and holds it there, and grow() and cancel() bring it back from 0.7 to full size. grow() uses
 * a strong overshoot, and cancel() uses a short accelerating return. Both cancel any running
 * animation on the view first. The pivot comes from the size passed to the constructor, so one
 * instance is meant for views of that size.
 */
package com.cyvofen.ui.animations;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public class OvershotAnimation
{
	private static final int ACCELERATOR_DURATION = 35;

	private DecelerateInterpolator sDecelerator = new DecelerateInterpolator();

	private static final int DURATION = 200;

	/**
	 * A tension of 10 makes the grow animation pass well beyond full size before settling back.
	 */
	private OvershootInterpolator sOvershoot = new OvershootInterpolator( 10 );
	private AccelerateInterpolator sAccelerator = new AccelerateInterpolator();	

	/**
	 * The scale factors run 1 to 0.7 when shrinking and 0.7 to 1 when growing, so each grow starts
	 * where a shrink ends.
	 */
	private static final float START_POS = 1f, END_POS = 0.7f;

	private float xCenter;
	private float yCenter;	

	public OvershotAnimation( float viewW, float viewH )
	{
		// The pivot is in absolute pixels at the view's centre; for example, a 200 by 80 view
		// scales about the point (100, 40).
		xCenter = viewW / 2.0f;
		yCenter = viewH / 2.0f;
	}

	// Shrink view and trigger animation
	public void shrink(View view) {
		ScaleAnimation shrinkAnimation = new ScaleAnimation( START_POS, END_POS,
				START_POS, END_POS, xCenter, yCenter );

		shrinkAnimation.setDuration( DURATION );
		shrinkAnimation.setInterpolator( sDecelerator );
		// Without this the view would jump back to full size after 200 ms, and the later grow,
		// which starts at 0.7, would visibly jump down first.
		shrinkAnimation.setFillAfter( true);

		view.startAnimation( shrinkAnimation );
	}		

	// Grow view and trigger animation
	public void grow( View view) {
		ScaleAnimation growAnimation = new ScaleAnimation(
				END_POS, START_POS, END_POS, START_POS, xCenter, yCenter );

		growAnimation.setDuration( DURATION );
		growAnimation.setInterpolator( sOvershoot );

		// This stops a shrink that is still running, so the two animations do not overlap.
		cancelAnimation( view );

		view.startAnimation( growAnimation );
	}

	/**
	 * Same 0.7 to 1 return as grow(), but it runs in 35 ms with no overshoot, so the view snaps
	 * back quietly.
	 */
	public void cancel( View view ) {
		ScaleAnimation growAnimation = new ScaleAnimation(
				END_POS, START_POS, END_POS, START_POS, xCenter, yCenter );

		growAnimation.setDuration( ACCELERATOR_DURATION );
		growAnimation.setInterpolator( sAccelerator );

		cancelAnimation( view );

		view.startAnimation( growAnimation );
	}

	private void cancelAnimation( View view )
	{
		if ( view.getAnimation() != null) {
			view.getAnimation().cancel();
		}		
	}
}
