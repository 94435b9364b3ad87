/*
 * Walks the child views currently attached to a GridView, each tagged with a ThumbnailHolder, and
 * frees their thumbnail resources in three separate passes: cancel pending Picasso loads, recycle
 * shown bitmaps, and detach holders. Every pass reads the holder from each child's tag, and
 * imageDetach clears that tag, so the other two passes must run before it on the same children.
 */
package com.cyvofen.util.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;

import com.cyvofen.ui.thumbnail.MyImageView;
import com.cyvofen.ui.thumbnail.ThumbnailHolder;
import com.cyvofen.util.BitmapUtil;
import com.squareup.picasso.Picasso;

public class GridUtil {

	private GridUtil() {
	
	}
	
	/**
	 * Only children attached at call time are visited, not every adapter position.
	 */
	public static void imageRecycle(GridView gridView) {  
	
		final int childCount = gridView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = gridView.getChildAt(i);
	
			if (child != null) {  
				final ThumbnailHolder holder = (ThumbnailHolder) child.getTag();
				final MyImageView iw = holder.getImageView();
	
				if (iw.getDrawable() instanceof BitmapDrawable) {  
					final BitmapDrawable bd = (BitmapDrawable) iw.getDrawable();
					final Bitmap b = bd.getBitmap();  
					// The drawable is unhooked before the bitmap is recycled, so the view no
					// longer draws a recycled bitmap.
					iw.setImageDrawable(null);  
					BitmapUtil.myBitmapRecycle(b);
				}  
			}  
		} 
	}
	
	/**
     * Cancel the pending load requests of all image views in the grid.
     * @param gridView The GridView for which cancel all pending request.
     * 
     * @param picasso The picasso object, which cancels the request.
     */
    public static void cancelLoadRequests(GridView gridView, Picasso picasso) {
        int N = gridView.getChildCount();
        for (int i = 0; i < N; i++) {
            View child = gridView.getChildAt(i);
            if(child != null) {
                ThumbnailHolder holder = (ThumbnailHolder) child.getTag();
                MyImageView iw = holder.getImageView();
                // The image view itself serves as the Picasso tag, so this cancels every request
                // tagged with that view.
                picasso.cancelTag(iw);
            }
        }
    }
    
    public static void imageDetach(GridView gridView) {
        final int gridViewChildCount = gridView.getChildCount();
        for (int i = 0; i < gridViewChildCount; ++i) {
            final View view = gridView.getChildAt(i);
            if (view != null) {
                final ThumbnailHolder holder = (ThumbnailHolder) view.getTag();
                holder.recycle();
                // After this the child has no holder, and the other methods here would fail on its
                // null tag.
                view.setTag(null);
            }
        }
    }
}
