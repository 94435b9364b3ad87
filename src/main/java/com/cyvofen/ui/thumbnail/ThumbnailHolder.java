/*
 * Pairs a thumbnail image view with the view that contains it, so the pair can be detached
 * together later.
 */
package com.cyvofen.ui.thumbnail;

import android.view.View;
import android.view.ViewGroup;

public class ThumbnailHolder {
	
	private MyImageView imageView;
	
	private View parentView;

	public static ThumbnailHolder create( MyImageView imageView, View parent ) {
		ThumbnailHolder vh = new ThumbnailHolder();
		vh.imageView = imageView;
		vh.parentView = parent;
		return vh;
	}
	
	/**
	 * parentView must be a ViewGroup, or the cast fails. After this runs both getters return null,
	 * and a second call fails on the null parent.
	 */
	public void recycle() {
		ViewGroup viewGroup = (ViewGroup) parentView;
		viewGroup.removeView( imageView );
		imageView.setTag( null );
		imageView = null;
		parentView = null;
	}	
	
	public View getParentView() {
		return parentView;
	}

	public MyImageView getImageView() {
		return imageView;
	}
}
