package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Stand-in for a RenderScript allocation: a copy of a bitmap's ARGB pixels that the intrinsics
 * read and write.
 */
public class Allocation {

    final int width;
    final int height;
    int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void destroy() {
        pixels = null;
    }
}
