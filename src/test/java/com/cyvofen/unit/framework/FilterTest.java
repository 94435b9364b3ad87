/*
 * Robolectric tests that run the editing filters on small real bitmaps and check pixel values:
 * colour-matrix, lookup-table, kernel, blend and palette filters. They also cover each filter's
 * amount tracking, the exception from an overload a filter does not provide, and round trips
 * through the LCH converter. Filters are called through several overloads: a Bitmap in place, a
 * Bitmap into an output, Image to Image, with a Context, or with a PreProcessModel that must first
 * be created from the same input. Inputs are a 20x10 solid bitmap, a hard two-tone edge, a soft
 * grey ramp and a 256-pixel grey ramp, and outputs are fresh zeroed bitmaps of the same size.
 */
package com.cyvofen.unit.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cyvofen.unit.framework.convertor.LCH;
import com.cyvofen.unit.framework.convertor.LCHConverter;
import com.cyvofen.unit.framework.convertor.RGB;
import com.cyvofen.unit.framework.filters.Blur;
import com.cyvofen.unit.framework.filters.Brightness;
import com.cyvofen.unit.framework.filters.ColorEmboss;
import com.cyvofen.unit.framework.filters.ColorBlending;
import com.cyvofen.unit.framework.filters.Contrast;
import com.cyvofen.unit.framework.filters.DuoTone;
import com.cyvofen.unit.framework.filters.Edge;
import com.cyvofen.unit.framework.filters.Emboss;
import com.cyvofen.unit.framework.filters.Exposure;
import com.cyvofen.unit.framework.filters.Fade;
import com.cyvofen.unit.framework.filters.GreyscaleFilter;
import com.cyvofen.unit.framework.filters.Invert;
import com.cyvofen.unit.framework.filters.Lighten;
import com.cyvofen.unit.framework.filters.Opacity;
import com.cyvofen.unit.framework.filters.Posterise;
import com.cyvofen.unit.framework.filters.RGBAdjust;
import com.cyvofen.unit.framework.filters.Saturation;
import com.cyvofen.unit.framework.filters.Sharpen;
import com.cyvofen.unit.framework.filters.SharpenV2;
import com.cyvofen.unit.framework.filters.Sharpness;
import com.cyvofen.unit.framework.filters.Temperature;
import com.cyvofen.unit.framework.filters.ThresholdFilter;
import com.cyvofen.unit.framework.filters.Vignette;
import com.cyvofen.unit.framework.model.Image;
import com.cyvofen.unit.framework.model.PreProcessModel;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The filters on real pixels, a filter of each kind, and the colour converters.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * The Robolectric application serves as the Context that kernel, blur, vignette and sharpness
     * filters need.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every test bitmap is 20x10, so coordinates such as (5, 5) are inside all of them.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Dark on the left half, light on the right: a hard edge at x = 10. */
    private static Bitmap edge(int dark, int light) {
        // The whole bitmap is filled dark, then columns 10 to 19 are painted light.
        Bitmap bitmap = solid(Color.rgb(dark, dark, dark));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(light, light, light));
        new Canvas(bitmap).drawRect(10, 0, 20, 10, paint);
        return bitmap;
    }

    /**
     * A fresh ARGB_8888 bitmap with all pixels zero, used as an output the filters write into.
     */
    private static Bitmap empty() {
        return Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
    }

    /**
     * Allows a difference of 1 per colour channel for rounding, and does not check alpha.
     */
    private static void assertColor(int r, int g, int b, int pixel) {
        String message = "expected " + r + "," + g + "," + b + " but was " + Color.red(pixel) + ","
                + Color.green(pixel) + "," + Color.blue(pixel);
        assertTrue(message, Math.abs(Color.red(pixel) - r) <= 1 && Math.abs(Color.green(pixel) - g) <= 1
                && Math.abs(Color.blue(pixel) - b) <= 1);
    }

    @Test
    public void colourMatrixFiltersChangeRealPixels() {
        Bitmap inverted = solid(Color.rgb(10, 100, 200));
        new Invert().filter(inverted);
        // Inversion is 255 minus each channel: 10, 100, 200 become 245, 155, 55.
        assertColor(245, 155, 55, inverted.getPixel(5, 5));

        Bitmap grey = empty();
        new GreyscaleFilter().filter(solid(Color.rgb(200, 100, 50)), grey);
        assertColor(124, 124, 124, grey.getPixel(5, 5));

        Saturation saturation = new Saturation();
        saturation.getFilterProgressModel().setProgress(-100);
        Bitmap desaturated = empty();
        // At -100 saturation the pixel must come out grey, with channels equal within 1.
        saturation.filter(solid(Color.rgb(200, 100, 50)), desaturated);
        int pixel = desaturated.getPixel(5, 5);
        assertEquals(Color.red(pixel), Color.green(pixel), 1);
        assertEquals(Color.green(pixel), Color.blue(pixel), 1);

        Exposure exposure = new Exposure();
        exposure.getFilterProgressModel().setProgress(255);
        Bitmap exposed = empty();
        exposure.filter(solid(Color.rgb(50, 100, 200)), exposed);
        // At 255 exposure each channel doubles: 50, 100, 200 become 100, 200 and 400 clamped to
        // 255.
        assertColor(100, 200, 255, exposed.getPixel(5, 5));

        Brightness brightness = new Brightness();
        brightness.getFilterProgressModel().setProgress(-40);
        Bitmap darker = empty();
        brightness.filter(solid(Color.rgb(50, 100, 20)), darker);
        // At -40 brightness, 40 is taken from each channel: 50, 100, 20 become 10, 60 and 0 after
        // clamping.
        assertColor(10, 60, 0, darker.getPixel(5, 5));
    }

    @Test
    public void rgbAdjustScalesEachChannelByItsOwnControl() {
        RGBAdjust adjust = new RGBAdjust();
        // Seek bars 1 and 2 are set to 200 and 50 while bar 0 keeps its default; from grey 60 the
        // expected 60, 120, 30 fit gains of 1, 2 and 0.5.
        adjust.getSeekBarModels()[1].setProgress(200);
        adjust.getSeekBarModels()[2].setProgress(50);
        Bitmap bitmap = solid(Color.rgb(60, 60, 60));
        adjust.filter(bitmap);
        assertColor(60, 120, 30, bitmap.getPixel(5, 5));
    }

    @Test
    public void temperatureWarmsForAPositiveAmountAndCoolsForANegativeOne() {
        Temperature temperature = new Temperature();
        Bitmap warm = empty();
        temperature.getModel().setProgress(255);
        temperature.filter(solid(Color.rgb(100, 100, 100)), warm);
        assertTrue(Color.red(warm.getPixel(5, 5)) > 100);
        assertTrue(Color.blue(warm.getPixel(5, 5)) < 100);

        Bitmap cold = empty();
        temperature.getModel().setProgress(-255);
        temperature.filter(solid(Color.rgb(100, 100, 100)), cold);
        assertTrue(Color.red(cold.getPixel(5, 5)) < 100);
        assertTrue(Color.blue(cold.getPixel(5, 5)) > 100);

        Bitmap unchanged = empty();
        temperature.getModel().setProgress(0);
        temperature.filter(solid(Color.rgb(100, 100, 100)), unchanged);
        // At 0 the temperature filter leaves the grey unchanged.
        assertColor(100, 100, 100, unchanged.getPixel(5, 5));
    }

    @Test
    public void lookupTableFiltersClampAtTheChannelEnds() {
        Image in = new Image(solid(Color.rgb(10, 128, 250)));
        Image out = new Image(in, false);
        Contrast contrast = new Contrast();
        // A strong contrast pushes red 10 to 0 and blue 250 to 255 and leaves alpha at 255.
        contrast.getFilterProgressModel().setProgress(400);
        contrast.filter(in, out);
        assertEquals(0, Color.red(out.getPixels()[0]));
        assertEquals(255, Color.blue(out.getPixels()[0]));
        assertEquals(255, Color.alpha(out.getPixels()[0]));

        Posterise posterise = new Posterise();
        posterise.getFilterProgressModel().setProgress(30);
        posterise.filter(in, out);
        assertEquals(Color.rgb(0, 255, 255), out.getPixels()[0]);

        Lighten lighten = new Lighten();
        lighten.getFilterProgressModel().setProgress(300);
        lighten.filter(in, out);
        // Lighten at 300 fits a gain of 3: red 10 becomes 30, and 128 and 250 clamp at 255.
        assertEquals(Color.rgb(30, 255, 255), out.getPixels()[0]);
    }

    @Test
    public void kernelFiltersFollowTheirKernels() {
        // Edge detection with the diagonal kernel: flat areas go black, a corner shows. Each
        // filter writes the input's result into a fresh output.
        Bitmap corner = solid(Color.rgb(40, 40, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 200, 200));
        // The lighter block covers x 10 to 19 and y 5 to 9, so its corner is at (10, 5).
        new Canvas(corner).drawRect(10, 5, 20, 10, paint);
        Bitmap edges = empty();
        new Edge().filter(new Image(corner), edges, context());
        // (3, 2) is in the flat dark area and (15, 8) in the flat light one, so both go black; (9,
        // 4) is the corner's diagonal neighbour and shows the step 200 - 40 = 160.
        assertColor(0, 0, 0, edges.getPixel(3, 2));
        assertColor(0, 0, 0, edges.getPixel(15, 8));
        assertColor(160, 160, 160, edges.getPixel(9, 4));
        assertEquals(255, Color.alpha(edges.getPixel(3, 2)));

        // Emboss: a flat area becomes the mid-grey bias, and the edge twice its step above it.
        Bitmap embossed = empty();
        new Emboss().filter(new Image(edge(90, 110)), embossed, context());
        assertColor(128, 128, 128, embossed.getPixel(3, 5));
        // (9, 5) sits just left of the edge at x = 10; the step there is 110 - 90 = 20, so it
        // comes out as 128 + 2 × 20 = 168.
        assertColor(168, 168, 168, embossed.getPixel(9, 5));
        // The coloured emboss kernel sums to 1: a flat area keeps its colour.
        Bitmap colourEmbossed = empty();
        new ColorEmboss().filter(new Image(solid(Color.rgb(90, 60, 30))), colourEmbossed, context());
        assertColor(90, 60, 30, colourEmbossed.getPixel(5, 5));

        // Sharpen: the dark side of the edge gets darker where it meets the light side.
        Bitmap sharpened = empty();
        new Sharpen().filter(new Image(edge(100, 160)), sharpened, context());
        assertColor(100, 100, 100, sharpened.getPixel(3, 5));
        // (3, 5) is far from the edge and stays 100; the first light column at x = 10 goes above
        // 160.
        assertTrue(Color.red(sharpened.getPixel(10, 5)) > 160);

        // Blur: the hard edge softens into values between its sides.
        Blur blur = new Blur();
        blur.setContext(context());
        blur.getRadiusProgressModel().setProgress(3);
        blur.getStrengthModel().setProgress(255);
        Bitmap blurred = empty();
        blur.filter(edge(0, 255), blurred);
        int middle = Color.red(blurred.getPixel(10, 5));
        // With radius 3 at full strength, (10, 5) takes a mix of both sides, while (0, 5), ten
        // columns from the edge, stays black.
        assertTrue(middle > 20 && middle < 235);
        assertColor(0, 0, 0, blurred.getPixel(0, 5));
    }

    /** The contrast across a soft edge: the light side's value less the dark side's. */
    private static int contrastAcross(Bitmap bitmap) {
        // In the soft ramp, x = 12 is 80 + 6 × 14 = 164 and x = 7 is 94, so the input's contrast
        // is 70.
        return Color.red(bitmap.getPixel(12, 5)) - Color.red(bitmap.getPixel(7, 5));
    }

    private static Bitmap softEdge() {
        Bitmap bitmap = solid(Color.rgb(80, 80, 80));
        Paint paint = new Paint();
        for (int x = 6; x < 20; x++) {
            // Columns from x = 6 rise by 14 from 80 and cap at 180: x = 13 is 178 and x = 14
            // onward are 180; columns 0 to 5 keep 80.
            int v = Math.min(180, 80 + (x - 6) * 14);
            paint.setColor(Color.rgb(v, v, v));
            new Canvas(bitmap).drawRect(x, 0, x + 1, 10, paint);
        }
        return bitmap;
    }

    @Test
    public void sharpenV2AndSharpnessRaiseTheContrastAcrossASoftEdge() throws Exception {
        Bitmap in = softEdge();
        SharpenV2 sharpen = new SharpenV2(context());
        sharpen.getFilterProgressModel().setProgress(255);
        Bitmap out = empty();
        // SharpenV2 needs its PreProcessModel built from the same input and output before filter
        // is called.
        PreProcessModel model = sharpen.createPreProcessModel(in, out);
        sharpen.filter(in, out, model);
        assertTrue(contrastAcross(out) > contrastAcross(in));

        Sharpness sharpness = new Sharpness(context());
        sharpness.getFilterProgressModel().setProgress(100);
        Bitmap sharper = empty();
        sharpness.filter(in, sharper);
        assertTrue(contrastAcross(sharper) > contrastAcross(in));

        // A negative sharpness softens, so the contrast across the ramp falls below the input's
        // 70.
        sharpness.getFilterProgressModel().setProgress(-100);
        Bitmap softer = empty();
        sharpness.filter(in, softer);
        assertTrue(contrastAcross(softer) < contrastAcross(in));
        // The context it holds is not part of what is serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(sharpness);
    }

    @Test
    public void blendFiltersLayerTheirMaskAsTheAmountSays() throws Exception {
        Bitmap source = solid(Color.rgb(20, 20, 20));
        Fade fade = new Fade();
        // The fade mask is built with a null output; at the default amount the source's 20 passes
        // through unchanged.
        PreProcessModel fadeMask = fade.createPreProcessModel(source, null);
        Bitmap none = empty();
        fade.filter(source, none, fadeMask);
        assertColor(20, 20, 20, none.getPixel(5, 5));
        fade.getModel().setProgress(255);
        Bitmap faded = empty();
        fade.filter(source, faded, fadeMask);
        // At full amount the faded pixel is lifted to at least 80.
        assertTrue(Color.red(faded.getPixel(5, 5)) >= 80);

        Bitmap bright = solid(Color.rgb(200, 200, 200));
        Vignette vignette = new Vignette();
        vignette.setContext(context());
        vignette.getModel().setProgress(255);
        Bitmap vignetted = empty();
        vignette.filter(bright, vignetted, vignette.createPreProcessModel(bright, null));
        // The vignette darkens the corner (0, 0) below the centre (10, 5); it must also serialize
        // while holding a Context.
        assertTrue(Color.red(vignetted.getPixel(0, 0)) < Color.red(vignetted.getPixel(10, 5)));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(vignette);

        Bitmap blended = solid(Color.rgb(128, 128, 128));
        new ColorBlending().filter(blended);
        // Colour blending must change a plain mid-grey in place.
        assertFalse(blended.getPixel(5, 5) == Color.rgb(128, 128, 128));

        Image translucent = new Image(solid(Color.rgb(1, 2, 3)));
        Opacity opacity = new Opacity();
        opacity.getAmount().setProgress(0x40);
        opacity.filter(translucent);
        // Opacity replaces only the alpha byte: 0x40 with colour 1, 2, 3 gives 0x40010203.
        assertEquals(0x40010203, translucent.getPixels()[0]);
    }

    @Test
    public void paletteFiltersMapLuminanceToTheirColours() {
        int[] greys = new int[256];
        for (int i = 0; i < 256; i++) {
            greys[i] = Color.rgb(i, i, i);
        }
        // A 256x1 ramp where pixel i is the grey i, so an index in the output names the input
        // luminance.
        Bitmap ramp = Bitmap.createBitmap(greys, 256, 1, Bitmap.Config.ARGB_8888);
        Image in = new Image(ramp);
        Image out = new Image(in, false);

        DuoTone duoTone = new DuoTone();
        duoTone.setColor(0, Color.rgb(0, 0, 255));
        duoTone.setColor(1, Color.rgb(255, 255, 0));
        duoTone.filter(in, out);
        // Colours past the sRGB gamut are clamped, so no channel spills into the alpha byte.
        for (int pixel : out.getPixels()) {
            assertEquals(255, Color.alpha(pixel));
        }
        // Pixels 16 and 240 are dark and light greys; with blue for colour 0 and yellow for colour
        // 1, the light one must have more red plus green.
        int dark = out.getPixels()[16];
        int light = out.getPixels()[240];
        assertTrue(Color.red(light) + Color.green(light) > Color.red(dark) + Color.green(dark));

        ThresholdFilter threshold = new ThresholdFilter();
        threshold.filter(in, out);
        // The default threshold switches between grey 126 and 127: 126 maps to colour 1 and 127 to
        // colour 0.
        assertEquals(threshold.getColor(1), out.getPixels()[126]);
        assertEquals(threshold.getColor(0), out.getPixels()[127]);
        // The source alpha carries over: a transparent pixel stays transparent.
        Image clear = new Image(empty());
        // Running in place on a zeroed bitmap keeps alpha 0.
        threshold.filter(clear, clear);
        assertEquals(0, Color.alpha(clear.getPixels()[0]));
    }

    @Test
    public void filtersTrackTheirAmountAgainstTheLastRunAndTheDefault() {
        Contrast contrast = new Contrast();
        // A new filter counts as changed until it has run once, and at its default amount it does
        // not alter the image.
        assertTrue(contrast.isNewAmountDifferent());
        assertFalse(contrast.isLastAmountAlteringOriginalImage());
        contrast.filter(solid(Color.GRAY), empty());
        assertFalse(contrast.isNewAmountDifferent());
        contrast.getFilterProgressModel().setProgress(120);
        assertTrue(contrast.isNewAmountDifferent());
        // The amount 120 differs from the last run and from the default, and toString reports it
        // as "Contrast amount: 120".
        assertTrue(contrast.isLastAmountAlteringOriginalImage());
        assertEquals("Contrast amount: 120", contrast.toString());

        // Opacity's default of 255 leaves an opaque image as it is; 0 makes it transparent.
        Opacity opacity = new Opacity();
        assertFalse(opacity.isLastAmountAlteringOriginalImage());
        opacity.getAmount().setProgress(0);
        assertTrue(opacity.isLastAmountAlteringOriginalImage());

        // For DuoTone the colours play the part of the amount: changing one marks it changed, and
        // a new run clears that again.
        DuoTone duoTone = new DuoTone();
        Image image = new Image(solid(Color.GRAY));
        duoTone.filter(image, image);
        assertFalse(duoTone.isNewAmountDifferent());
        duoTone.setColor(1, Color.RED);
        assertTrue(duoTone.isNewAmountDifferent());
        duoTone.setColor(1, duoTone.getColor(0));
        duoTone.filter(image, image);
        assertFalse(duoTone.isNewAmountDifferent());
    }

    @Test
    public void anOverloadAFilterDoesNotImplementThrows() {
        try {
            // Invert implements the Bitmap overload used earlier, but the single-Image overload
            // must throw UnsupportedOperationException.
            new Invert().filter(new Image(solid(Color.GRAY)));
            fail();
        } catch (UnsupportedOperationException expected) {
            // meant: each filter implements only its own overloads
        }
    }

    @Test
    public void coloursRoundTripThroughLabAndLch() {
        // Black, white and three mixed colours must survive RGB to LCH and back within half a unit
        // per channel.
        int[][] colours = {{0, 0, 0}, {255, 255, 255}, {200, 30, 90}, {12, 180, 240}, {128, 128, 0}};
        for (int[] c : colours) {
            LCH lch = new LCH();
            LCHConverter.ToColorSpace(new RGB(c[0], c[1], c[2]), lch);
            RGB back = LCHConverter.ToColor(lch);
            assertEquals(c[0], back.r, 0.5);
            assertEquals(c[1], back.g, 0.5);
            assertEquals(c[2], back.b, 0.5);
        }
        // L 60, C 150, H 140 is out of gamut; each channel must be clamped into 0 to 255, with red
        // ending at exactly 0.
        LCH outOfGamut = new LCH();
        outOfGamut.l = 60;
        outOfGamut.c = 150;
        outOfGamut.h = 140;
        RGB clamped = LCHConverter.ToColor(outOfGamut);
        for (double channel : new double[]{clamped.r, clamped.g, clamped.b}) {
            assertTrue(channel >= 0 && channel <= 255);
        }
        assertEquals(0, clamped.r, 0.0);
    }
}
