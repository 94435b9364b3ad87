package com.cyvofen.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import mediastore.MediaStoreProvider;

/**
 * What the start and the tests share: images made for the run, the media-store stand-in holding
 * them, waiting for background work, and screenshots.
 */
public final class Harness {

    private Harness() {
    }

    /** Writes a w x h image of one colour in the format given by the name's extension. */
    public static File writeImage(File dir, String name, int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return writeBitmap(dir, name, bitmap);
    }

    public static File writeBitmap(File dir, String name, Bitmap bitmap) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap.CompressFormat format = name.endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    /** Registers the media-store stand-in for authority "media", serving the folder's images. */
    public static MediaStoreProvider mediaStore(File folder) throws IOException {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.scan(folder);
        return provider;
    }

    /**
     * Runs the main looper and its clock, letting background threads work, until the condition
     * holds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Draws the window as a frame of the device would, at the clock's time: view animations only
     * advance when drawn. Always true, so it can lead a wait's condition.
     */
    public static boolean drawFrame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(root, bitmap);
        bitmap.recycle();
        return true;
    }

    private static void draw(View root, Bitmap bitmap) {
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(bitmap));
    }

    /**
     * Lays the window out at 1080x1920 and writes what it draws as a PNG. View animations start at
     * their first drawn frame, so the window is drawn once and again half a second later.
     */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        draw(root, bitmap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bitmap.eraseColor(0);
        draw(root, bitmap);
        return writeBitmap(file.getParentFile(), file.getName(), bitmap);
    }
}
