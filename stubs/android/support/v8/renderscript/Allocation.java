package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for a RenderScript allocation: a copy of a bitmap's raw U8_4 pixels, as the bitmap
 * stores them (bytes R, G, B, A, read here as little-endian ints), that the intrinsics read and
 * write. Like RenderScript, it converts nothing, so a colour survives a pass that zeroes its alpha.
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
        ByteBuffer buffer = allocation.buffer();
        bitmap.copyPixelsToBuffer(buffer);
        buffer.rewind();
        buffer.asIntBuffer().get(allocation.pixels);
        return allocation;
    }

    public void copyTo(Bitmap bitmap) {
        ByteBuffer buffer = buffer();
        buffer.asIntBuffer().put(pixels);
        bitmap.copyPixelsFromBuffer(buffer);
    }

    private ByteBuffer buffer() {
        return ByteBuffer.allocate(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void destroy() {
        pixels = null;
    }
}
