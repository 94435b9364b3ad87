package com.cyvofen.ui.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyvofen.unit.framework.model.PreProcessModel;
import com.cyvofen.util.BitmapUtil;

/**
 * Holds the filter input, the original image and two output buffers; bitmapOut is only ever null
 * or bitmapOut1.
 */
public class BitmapModel {

	// bitmapOut used by ImageView. In some situations, bitmapOut==bitmapOut1, in others bitmapOut==bitmapOut2
	// bitmapIn used by allocated bitmap which is the input for the filters
	private Bitmap bitmapOut1, bitmapOut2, bitmapIn, bitmapOut;
	private Bitmap originalBitmap;

	// Stores all image pre-processing state such as crop, rotation, etc
	private PreProcessModel preProcessModel;

	public BitmapModel() {

	}

	public Bitmap getBitmapIn() {
		return bitmapIn;
	}

	public Bitmap getBitmapOut( ) {
		return bitmapOut;
	}	

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}


	public BitmapModel setBitmapIn( Bitmap bitmapIn ) {
		this.bitmapIn = bitmapIn;
		return this;
	}	

	public void setOriginalBitmap( Bitmap originalBitmap )
	{
		this.originalBitmap = originalBitmap;
	}	

	/**
	 * Each call alternates which buffer is shown, so two calls restore the first one.
	 */
	public void swapOutputBitmaps() {
		Bitmap temp = bitmapOut1;
		bitmapOut1 = bitmapOut2;
		bitmapOut2 = temp;

		// bitmapOut always refers to bitmapOut1 after the swap
		bitmapOut = bitmapOut1;	
	}

	/**
	 * Reuses buffers that already match newBitmap's size. Only the shown buffer receives
	 * newBitmap's pixels; bitmapOut2 keeps its old contents or stays blank.
	 */
	public void createOutputBitmaps( Bitmap newBitmap ) {		
		bitmapOut1 = createOutputBitmap( newBitmap, bitmapOut1 );
		bitmapOut2 = createOutputBitmap( newBitmap , bitmapOut2 );

		bitmapOut = bitmapOut1;	
		// Copy the new bitmap into the shown output bitmap
		Canvas can=new Canvas( bitmapOut ); 	
		// Both bitmaps have the same size, so drawing at (0, 0) copies every pixel.
		can.drawBitmap(  newBitmap, 0, 0, null);
	}	

	// Reuses the old bitmap if it has the new bitmap's dimensions, otherwise recycles it and allocates a new one
	private Bitmap createOutputBitmap( Bitmap newBitmap, Bitmap oldBitmap ) { 
		// Create new output bitmap if:
		// 1. There is no previously allocated bitmap
		// 2. Dimensions changed
		Bitmap outBitmap;
		int newWidth = newBitmap.getWidth();
		int newHeight = newBitmap.getHeight();			
		// ARGB_8888 takes 4 bytes per pixel, e.g. 1000 by 800 needs 3,200,000 bytes for each
		// buffer.
		if ( oldBitmap == null )
			outBitmap = Bitmap.createBitmap( newWidth, newHeight, Bitmap.Config.ARGB_8888);
		else if ( BitmapUtil.hasEqualDimensions ( newBitmap, oldBitmap ) )
			outBitmap = oldBitmap;
		else {
			// The old buffer is recycled before the new one is allocated, so both are not held at
			// once.
			BitmapUtil.myBitmapRecycle( oldBitmap );
			outBitmap = Bitmap.createBitmap( newWidth, newHeight, Bitmap.Config.ARGB_8888);
		}
		return outBitmap;
	}

	/**
	 * bitmapOut is not recycled separately because it always refers to bitmapOut1.
	 */
	public void recycleAll() {
		BitmapUtil.myBitmapRecycle( bitmapIn );
		BitmapUtil.myBitmapRecycle( bitmapOut1 );
		BitmapUtil.myBitmapRecycle( bitmapOut2 );
		bitmapIn = null;
		bitmapOut = null;
		bitmapOut1 = null;
		bitmapOut2 = null;
		recyclePreprocessModel();
		recycleOriginalBitmap();
	}

	/**
	 * Leaves bitmapIn, the original bitmap and the preprocess model untouched.
	 */
	public void recycleOutputBitmaps() {
		BitmapUtil.myBitmapRecycle( bitmapOut1 );
		BitmapUtil.myBitmapRecycle( bitmapOut2 );
		bitmapOut = null;
		bitmapOut1 = null;
		bitmapOut2 = null;
	}	

	public PreProcessModel getPreProcessModel() {
		return preProcessModel;
	}

	public void setPreProcessModel( PreProcessModel preProcessModel ) {
		this.preProcessModel = preProcessModel;
	}		

	public void recyclePreprocessModel() {
		if ( preProcessModel != null )
			preProcessModel.recycle();
	}

	public void recycleOriginalBitmap() {
		BitmapUtil.myBitmapRecycle( originalBitmap );
		originalBitmap = null;
	}
}
