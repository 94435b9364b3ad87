/*
 * Carries masks computed once before filtering, as an Image, a Bitmap or both; recycle releases
 * both and nulls the fields, after which the getters return null.
 */
package com.cyvofen.unit.framework.model;

import android.graphics.Bitmap;

import com.cyvofen.util.BitmapUtil;

public class PreProcessModel {
    private Image imageMask;
    private Bitmap bitmapMask;
    public Image getImageMask() {
        return imageMask;
    }
    public Bitmap getBitmapMask() {
        return bitmapMask;
    }
    public void setImageMask(Image imageMask) {
        this.imageMask = imageMask;
    }
    public void setBitmapMask(Bitmap bitmapMask) {
        this.bitmapMask = bitmapMask;
    }
    public void recycle() {
        if (imageMask != null) {
            imageMask.recycle();
            imageMask = null;
        }
        BitmapUtil.myBitmapRecycle(bitmapMask);
        bitmapMask = null;
    }
}
