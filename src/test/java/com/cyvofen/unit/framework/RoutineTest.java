/*
 * Checks, on Robolectric bitmaps, three things. A filter routine's execute writes the filtered
 * preview into the model's output and leaves the input alone, cancel puts the input's colour back
 * in the output, and apply moves the result into the input. The pre-process routine keeps one mask
 * across executes and recycles it on apply. BitmapModel alternates, reuses and recycles its output
 * buffers.
 */
package com.cyvofen.unit.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvofen.ui.model.BitmapModel;
import com.cyvofen.unit.framework.filters.Fade;
import com.cyvofen.unit.framework.filters.Invert;
import com.cyvofen.unit.framework.routines.AdjustBackedBitmapRoutine;
import com.cyvofen.unit.framework.routines.AdjustBackedBitmapRoutineWithPreProcess;
import com.cyvofen.unit.framework.routines.FilterRoutine;
import com.cyvofen.unit.framework.routines.RoutineModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The routines' execute, apply and cancel on the two bitmaps, and BitmapModel's buffers.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutineTest {

    /**
     * Every test bitmap is 8x8 ARGB_8888 in one colour, so pixel (0, 0) stands for the whole
     * image.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void executePreviewsIntoTheOutputApplyKeepsItAndCancelDropsIt() {
        FilterRoutine routine = AdjustBackedBitmapRoutine.getInstance();
        Bitmap in = solid(Color.rgb(10, 20, 30));
        Bitmap out = solid(Color.BLACK);
        RoutineModel model = new RoutineModel(new Invert(), in, out);

        routine.execute(model);
        // Invert maps each channel c to 255 - c, so (10, 20, 30) becomes (245, 235, 225).
        assertEquals(Color.rgb(245, 235, 225), out.getPixel(0, 0));
        assertEquals(Color.rgb(10, 20, 30), in.getPixel(0, 0));
        routine.cancel(model);
        assertEquals(Color.rgb(10, 20, 30), out.getPixel(0, 0));

        // Execute again so that apply finds the inverted preview in the output; after apply the
        // input itself must hold it.
        routine.execute(model);
        routine.apply(model);
        assertEquals(Color.rgb(245, 235, 225), in.getPixel(0, 0));
    }

    @Test
    public void thePreProcessRoutineBuildsItsMaskOnceAndReleasesItOnApply() {
        FilterRoutine routine = AdjustBackedBitmapRoutineWithPreProcess.getInstance();
        Fade fade = new Fade();
        // At progress 255 the fade must lift a red of 20 to at least 80.
        fade.getModel().setProgress(255);
        Bitmap in = solid(Color.rgb(20, 20, 20));
        RoutineModel model = new RoutineModel(fade, in, solid(Color.BLACK));

        routine.execute(model);
        assertNotNull(model.getPreProcessModel().getBitmapMask());
        Bitmap mask = model.getPreProcessModel().getBitmapMask();
        // The second execute must reuse the very same mask object, hence assertSame rather than
        // equals.
        routine.execute(model);
        assertSame(mask, model.getPreProcessModel().getBitmapMask());
        assertTrue(Color.red(model.getBitmapOut().getPixel(0, 0)) >= 80);

        routine.apply(model);
        assertTrue(Color.red(in.getPixel(0, 0)) >= 80);
        // The old reference is kept so the test can see that apply recycled the mask.
        assertTrue(mask.isRecycled());

        // A later execute builds a new mask in place of the released one.
        routine.execute(model);
        // The input already holds one fade, so a fresh preview brighter than it shows the rebuilt
        // mask works.
        assertTrue(Color.red(model.getBitmapOut().getPixel(0, 0)) > Color.red(in.getPixel(0, 0)));
    }

    @Test
    public void outputBuffersAreSwappedAndReusedWhileTheSizeHolds() {
        BitmapModel model = new BitmapModel();
        Bitmap image = solid(Color.RED);
        // The buffers take the image's size and pixels, so the first output is red.
        model.createOutputBitmaps(image);
        Bitmap first = model.getBitmapOut();
        assertEquals(Color.RED, first.getPixel(0, 0));

        // Two swaps come back to the first buffer, so the model alternates between two outputs.
        model.swapOutputBitmaps();
        Bitmap second = model.getBitmapOut();
        assertNotSame(first, second);
        model.swapOutputBitmaps();
        assertSame(first, model.getBitmapOut());

        // The size is still 8x8, so the existing buffer is kept and only refilled with blue.
        model.createOutputBitmaps(solid(Color.BLUE));
        assertSame(first, model.getBitmapOut());
        assertEquals(Color.BLUE, first.getPixel(0, 0));

        // A 4x2 image no longer fits, so new buffers are made and the old one is recycled.
        model.createOutputBitmaps(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        assertEquals(4, model.getBitmapOut().getWidth());
        assertTrue(first.isRecycled());

        // Recycling the outputs must clear them but keep the input set just before.
        model.setBitmapIn(image);
        model.recycleOutputBitmaps();
        assertNull(model.getBitmapOut());
        assertSame(image, model.getBitmapIn());
    }
}
