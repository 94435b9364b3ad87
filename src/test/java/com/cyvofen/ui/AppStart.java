/*
 * Picks one of two start paths from system properties. A non-empty share value opens the editor;
 * otherwise the gallery opens over the media folder, which defaults to "media" under the working
 * directory. Each path first loads a folder into the media store through Harness and builds the
 * activity through Robolectric's setup. It then idles the main looper until the screen is ready,
 * saves a screenshot and prints its path with a one-line result.
 */
package com.cyvofen.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app in Robolectric the way the device would (see README): the launcher activity over
 * the images of -Dmedia=DIR, or, with -Dshare=FILE, the editor as another app's share starts it.
 * It writes a PNG of the screen under target/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String share = System.getProperty("share");
        if (share != null && !share.isEmpty()) {
            startEditor(new File(share).getAbsoluteFile());
        } else {
            startGallery(new File(System.getProperty("media", "media")).getAbsoluteFile());
        }
    }

    private void startGallery(File folder) throws Exception {
        Harness.mediaStore(folder);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyvofen.ui");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, launch).setup().get();
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        // Wall-clock deadline of three seconds; after it the screenshot is taken with whatever
        // thumbnails have arrived.
        long end = System.currentTimeMillis() + 3000;
        Harness.idleUntil(() -> System.currentTimeMillis() > end || thumbnailsShown(grid));
        // Picasso fades each thumbnail in over its placeholder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        File png = Harness.screenshot(gallery, new File("target/gallery.png"));
        // A grid without an adapter reports zero images instead of throwing.
        int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println("Images in the grid: " + count);
    }

    /**
     * True only when the grid has an adapter and at least one child, and every child's thumbnail
     * holds a BitmapDrawable; a placeholder of any other drawable type counts as not loaded yet.
     */
    private static boolean thumbnailsShown(GridView grid) {
        if (grid.getAdapter() == null || grid.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.git_iv_thumbnail);
            if (!(thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) {
                return false;
            }
        }
        return true;
    }

    private void startEditor(File image) throws Exception {
        // Loads the shared image's own folder into the media store before the editor starts.
        Harness.mediaStore(image.getParentFile());
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        EditDashboard editor = Robolectric.buildActivity(EditDashboard.class, send).setup().get();
        // Stops once the editor either finishes, which means it gave up on the image, or shows its
        // bottom tools; unlike the gallery path there is no deadline.
        Harness.idleUntil(() -> editor.isFinishing()
                || editor.findViewById(R.id.bottom_tools_layout).getVisibility() == android.view.View.VISIBLE);
        File png = Harness.screenshot(editor, new File("target/editor.png"));
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println(editor.isFinishing() ? "The editor could not open the image" : "Image loaded");
    }
}
