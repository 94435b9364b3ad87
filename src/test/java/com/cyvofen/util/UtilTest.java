/*
 * Checks the image and text helpers with Robolectric: MIME types against compress formats and file
 * extensions, and the naming of new destination files. It also covers sample-size choices at their
 * boundaries, rotations traced through marked corner pixels, and a PNG round trip through a
 * temporary folder. Failing reads and writes give false or null, and the tests end with number
 * signs, byte counts and camera folder names.
 */
package com.cyvofen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * File names and formats, sample sizes and rotation, and number and folder-name formats.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Each test gets a fresh folder for the files it creates, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void imageFormatsMapToMimeTypesAndExtensions() {
        // image/pngx is rejected although it begins with image/png, so a type must match exactly.
        assertTrue(ImageFileUtil.isMimeTypeSupported("image/jpeg"));
        assertTrue(ImageFileUtil.isMimeTypeSupported("image/gif"));
        assertFalse(ImageFileUtil.isMimeTypeSupported("image/bmp"));
        assertFalse(ImageFileUtil.isMimeTypeSupported("image/pngx"));

        // GIF has no compress format of its own and falls back to JPEG, with the .jpg extension.
        assertEquals(CompressFormat.PNG, ImageFileUtil.toSupportedCompressionFormat("image/png"));
        assertEquals(CompressFormat.WEBP, ImageFileUtil.toSupportedCompressionFormat("image/webp"));
        assertEquals(CompressFormat.JPEG, ImageFileUtil.toSupportedCompressionFormat("image/gif"));
        assertEquals(".png", ImageFileUtil.toSupportedFileExtension("image/png"));
        assertEquals(".jpg", ImageFileUtil.toSupportedFileExtension("image/gif"));
        assertEquals(".webp", ImageFileUtil.toSupportedFileExtension(CompressFormat.WEBP));
        assertEquals("image/png", ImageFileUtil.toMimeType(CompressFormat.PNG));
        assertEquals("image/jpeg", ImageFileUtil.toMimeType(CompressFormat.JPEG));

        // The new file sits directly in the given folder, named Grafo_ plus digits plus the
        // format's extension.
        File file = ImageFileUtil.createDestinationFile(tmp.getRoot(), CompressFormat.PNG);
        assertTrue(file.getName().matches("Grafo_\\d+\\.png"));
        assertEquals(tmp.getRoot(), file.getParentFile());
    }

    @Test
    public void sampleSizesKeepTheImageWithinItsBudgetAndAboveTheView() {
        // 4000x3000 is 12,000,000 pixels: a third argument of exactly that gives 2, one less gives
        // 4, and 1000x750 within 3,000,000 needs no sampling.
        assertEquals(1, BitmapUtil.newSampleCalculation(1000, 750, 3000000));
        assertEquals(2, BitmapUtil.newSampleCalculation(4000, 3000, 12000000));
        assertEquals(4, BitmapUtil.newSampleCalculation(4000, 3000, 11999999));
        // The sampled size must stay at or above the second argument: 4000 / 4 = 1000 passes, 3999
        // / 4 falls short so 2 is used, and 500 is already smaller, giving 1.
        assertEquals(4, BitmapUtil.calculateDownSample(4000, 1000));
        assertEquals(2, BitmapUtil.calculateDownSample(3999, 1000));
        assertEquals(1, BitmapUtil.calculateDownSample(500, 1000));
    }

    @Test
    public void rotationTurnsThePixelsAroundTheImage() {
        // A single red corner on blue lets each rotation be traced by where that pixel lands.
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.setPixel(0, 0, Color.RED);

        // The 4x2 image becomes 2x4 and its top-left pixel moves to the top-right (1, 0), a
        // clockwise turn.
        Bitmap quarter = BitmapUtil.rotateBitmap(bitmap, 90);
        assertEquals(2, quarter.getWidth());
        assertEquals(4, quarter.getHeight());
        assertEquals(Color.RED, quarter.getPixel(1, 0));
        // 180 sends (0, 0) to the opposite corner (3, 1) and 270 sends it to the bottom-left (0,
        // 3) of the 2x4 result.
        Bitmap half = BitmapUtil.rotateBitmap(bitmap, 180);
        assertEquals(Color.RED, half.getPixel(3, 1));
        Bitmap threeQuarters = BitmapUtil.rotateBitmap(bitmap, 270);
        assertEquals(2, threeQuarters.getWidth());
        assertEquals(Color.RED, threeQuarters.getPixel(0, 3));
        assertEquals(Color.RED, BitmapUtil.rotateBitmap(bitmap, 0).getPixel(0, 0));
    }

    @Test
    public void rotationOfAnOddSizedImageKeepsEveryPixel() {
        // Odd sides have no whole-pixel centre, so each of the four coloured corners must land
        // exactly on a corner of the 47x63 result.
        Bitmap bitmap = Bitmap.createBitmap(63, 47, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(62, 0, Color.GREEN);
        bitmap.setPixel(0, 46, Color.YELLOW);
        bitmap.setPixel(62, 46, Color.CYAN);

        Bitmap quarter = BitmapUtil.rotateBitmap(bitmap, 90);
        assertEquals(47, quarter.getWidth());
        assertEquals(63, quarter.getHeight());
        assertEquals(Color.RED, quarter.getPixel(46, 0));
        assertEquals(Color.GREEN, quarter.getPixel(46, 62));
        assertEquals(Color.YELLOW, quarter.getPixel(0, 0));
        assertEquals(Color.CYAN, quarter.getPixel(0, 62));
        // Every pixel must be opaque; a transparent one would mean part of the result was left
        // unfilled.
        int[] pixels = new int[47 * 63];
        quarter.getPixels(pixels, 0, 47, 0, 0, 47, 63);
        for (int pixel : pixels) {
            assertEquals(255, Color.alpha(pixel));
        }
    }

    @Test
    public void compressedImagesDecodeBackAndUnreadableOnesGiveNull() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(10, 200, 30));
        File png = new File(tmp.getRoot(), "a.png");
        // PNG is lossless, so sameAs can demand identical pixels after decoding.
        assertTrue(BitmapUtil.compressBitmap(bitmap, png, CompressFormat.PNG));

        Bitmap decoded = BitmapUtil.decodeFullBitmap(png.getPath());
        assertTrue(decoded.sameAs(bitmap));
        // The decoded bitmap must be mutable and must match the source's dimensions.
        assertTrue(decoded.isMutable());
        assertTrue(BitmapUtil.hasEqualDimensions(png.getPath(), bitmap));
        assertEquals("image/png", BitmapUtil.getBitmapOptions(Uri.fromFile(png),
                RuntimeEnvironment.getApplication()).outMimeType);

        // Failures give false or null rather than throwing: writing into a missing folder, and
        // reading a missing file by path or by URI.
        assertFalse(BitmapUtil.compressBitmap(bitmap, new File(tmp.getRoot(), "no/such/dir.png"), CompressFormat.PNG));
        assertNull(BitmapUtil.decodeFullBitmap(new File(tmp.getRoot(), "missing.png").getPath()));
        assertNull(BitmapUtil.decodeBitmap(Uri.fromFile(new File(tmp.getRoot(), "missing.png")), 1,
                RuntimeEnvironment.getApplication()));
    }

    @Test
    public void numbersAndFolderNamesAreFormatted() {
        // Zero prints as the empty string, with no sign.
        assertEquals("+5", Util.formatNumberWithSign(5));
        assertEquals("-3", Util.formatNumberWithSign(-3));
        assertEquals("", Util.formatNumberWithSign(0));
        // 1572864 bytes is 1.5 times 1048576, yet the text shows 1 MB, followed by the exact byte
        // count.
        assertEquals("1 MB, 1572864 bytes", StringUtil.printBytes(1572864));

        // Matching is case-sensitive: 100ANDRO matches, while a longer name, a lower number and
        // null do not.
        assertTrue(StringUtil.isDirectorieWithCameraImages("Camera"));
        assertTrue(StringUtil.isDirectorieWithCameraImages("100ANDRO"));
        assertFalse(StringUtil.isDirectorieWithCameraImages("camera"));
        assertFalse(StringUtil.isDirectorieWithCameraImages("100ANDROID"));
        assertFalse(StringUtil.isDirectorieWithCameraImages("099ANDRO"));
        assertFalse(StringUtil.isDirectorieWithCameraImages(null));
    }
}
