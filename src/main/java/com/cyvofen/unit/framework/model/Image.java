/*
 * Keeps an image's ARGB pixels as a row-major int array of width times height, for copying to and
 * from Bitmaps. Buffers can be swapped between two Images without copying. recycle drops the array
 * and zeroes the size, after which isRecycled is true.
 */
package com.cyvofen.unit.framework.model;

import android.graphics.Bitmap;
import android.util.Log;

public class Image {
    private static final String tag = Image.class.getName();
    private int width;
    private int height;
    private int[] pixels;
    public Image(Bitmap bitmap) {
        copyBitmapPixels(bitmap);
    }
    public Image(Image image, boolean copyContent) {
        this.width = image.width;
        this.height = image.height;
        // Sized from the source's dimensions; when copyContent is false every element stays 0.
        pixels = new int[width * height];
        if (copyContent) {
            System.arraycopy(image.pixels, 0, pixels, 0, pixels.length);
        }
    }
    /**
     * Swaps array references only; width and height stay, so both images need the same dimensions.
     */
    public static void swapImageBuffers(Image one, Image two) {
        int[] temp = one.getPixels();
        one.setPixels(two.getPixels());
        two.setPixels(temp);
    }
    public int[] getPixels() {
        return pixels;
    }
    public int getHeight() {
        return height;
    }
    public int getWidth() {
        return width;
    }
    /** Keep width and height */
    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }
    /** Keep width and height */
    public void setPixels(Image img) {
        // Copies as many elements as this image's array holds, so img must be at least as large.
        System.arraycopy(img.pixels, 0, pixels, 0, pixels.length);
    }
    public void recycle() {
        pixels = null;
        width = 0;
        height = 0;
    }
    public boolean isRecycled() {
        return pixels == null;
    }
    @Override
    public String toString() {
        return width + "x" + height;
    }

    public Bitmap fillBitmap(Bitmap bitmap) {
        long t = System.currentTimeMillis();
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Log.d(tag, "setPixelsInBimap():" + (System.currentTimeMillis() - t));
        return bitmap;
    }
    /**
     * Reallocates only when the pixel count changes, so going from 100×50 to 50×100 reuses the
     * array.
     */
    public void resizeToBitmapDimensions(Bitmap bitmap) {
        height = bitmap.getHeight();
        width = bitmap.getWidth();
        int length = width*height;
        if(pixels == null || pixels.length != length){
            pixels = new int[length];
        }
    }
    public void copyBitmapPixels(Bitmap bitmap) {
        resizeToBitmapDimensions(bitmap);
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }
}
