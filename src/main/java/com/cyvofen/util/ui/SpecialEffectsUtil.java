/*
 * Copies typed-array resources into plain int or String arrays, and frees a special-effects
 * preview grid through GridUtil.
 */
package com.cyvofen.util.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.widget.GridView;

import com.squareup.picasso.Picasso;

public class SpecialEffectsUtil {

	private SpecialEffectsUtil() {
	
	}
	
	public static int[] createImageIdArray(Resources resources, int arrayId) {
		final TypedArray imageArray = resources.obtainTypedArray(arrayId);
		final int imgLen = imageArray.length();
		final int[] imgIds = new int[imgLen];
		for (int i = 0; i < imgLen; i++) {
			// An entry that is not a resource reference becomes -1.
			imgIds[i] = imageArray.getResourceId(i, -1);
		}
		// The TypedArray is recycled only after every entry is copied, since it must not be read
		// afterwards.
		imageArray.recycle(); 
		return imgIds;
	}
	
	public static String[] createImageTextArray(Resources resources, int textArrayId) {
		final TypedArray textArray = resources.obtainTypedArray(textArrayId);
		final int textLen = textArray.length();
		final String[] imgTexts = new String[textLen];
        for(int i = 0; i< textLen; i++ ) {
        	imgTexts[i] = textArray.getString(i);
        }
		textArray.recycle(); 
        return imgTexts;
	}
	
	
	/** Recycle the images of the special effecs preview */
    public static void recycleSpecialEffectsImages(GridView gridView, Picasso picasso) {
        // Loads are cancelled before recycling, so no pending request is left to write into views
        // whose bitmaps are being freed.
        GridUtil.cancelLoadRequests(gridView, picasso);
        GridUtil.imageRecycle(gridView);
        System.gc();
    }
    
}
