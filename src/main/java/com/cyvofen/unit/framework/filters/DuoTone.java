/*
 * Recolors an image as a duotone. Each pixel's luminance indexes a 256-entry palette built between
 * two colors in LCH space. Along the palette, hue moves along the shorter arc between the two hues
 * and chroma changes linearly. Lightness runs from 0 to 100 whatever the two colors' own lightness
 * is. filter copies colors into lastColors so that isNewAmountDifferent reports edits made through
 * setColor since the last run.
 */
package com.cyvofen.unit.framework.filters;

import com.cyvofen.unit.framework.convertor.LCH;
import com.cyvofen.unit.framework.convertor.LCHConverter;
import com.cyvofen.unit.framework.convertor.RGB;
import com.cyvofen.unit.framework.filters.types.IColorFilter;
import com.cyvofen.unit.framework.model.Image;

import java.io.Serializable;

public class DuoTone extends AbstractFilter implements IColorFilter, Serializable {

    private static final long serialVersionUID = 7060684057487299555L;

    private static final int COLOR_COUNT = 2;

    private static final int MIN = 0xff272c32;
    private static final int MAX = 0xfffbd188;

    private int[] colors = new int[COLOR_COUNT];
    private int[] lastColors = new int[COLOR_COUNT];

    public DuoTone() {
        colors[0] = MIN;
        colors[1] = MAX;
    }

    @Override
    public void filter(Image imgIn, Image imgOut) {
        // Snapshot taken before rendering so later setColor calls show up as a difference.
        System.arraycopy(colors, 0, lastColors, 0, COLOR_COUNT);

        int n = imgIn.getPixels().length;
        int[] in = imgIn.getPixels();
        int[] out = imgOut.getPixels();
        int r, g, b, a, gray;

        int[] colorPallet = generateColorPallet();
        
        for (int i = 0; i < n; i++) {
            a = in[i] & 0xff000000;
            r = (in[i] >> 16) & 0xff;
            g = (in[i] >> 8) & 0xff;
            b = in[i] & 0xff;
            // The weights sum to 1.0, so gray stays within 0..255 and indexes the 256-entry
            // palette.
            gray = (int) (r * 0.299f + g * 0.587f + b * 0.114f);
            // Palette entries carry no alpha, so the source alpha is ORed back in.
            out[i] = a | colorPallet[gray];
        }
    }

    private int[] generateColorPallet() {
        int min = colors[0];
        int max = colors[1];

        double minR = (min >> 16) & 0xff;
        double minG = (min >> 8) & 0xff;
        double minB = min & 0xff;

        double maxR = (max >> 16) & 0xff;
        double maxG = (max >> 8) & 0xff;
        double maxB = max & 0xff;
        
        RGB minRGB = new RGB(minR, minG, minB);
        RGB maxRGB = new RGB(maxR, maxG, maxB);
        
        LCH minLCH = new LCH();
        LCH maxLCH = new LCH();
        
        LCHConverter.ToColorSpace(minRGB, minLCH);
        LCHConverter.ToColorSpace(maxRGB, maxLCH);
        
        double total = 256.0;
        int[] colorPallet = new int[(int) total];

        LCH interpolatedLCH = new LCH();
        RGB rgb;
        
        for(int i = 0; i < total; i++) {
            // Factor runs from 0 to 255/256, so the last entry stops just short of the second
            // color.
            double factor = i / total;

            interpolatedLCH.h = interpolateHueComponent(minLCH.h, maxLCH.h, factor);
            interpolatedLCH.c = linearInterpolate(minLCH.c, maxLCH.c, factor);
            // Lightness ignores both endpoint colors and ramps the palette from dark to light.
            interpolatedLCH.l = linearInterpolate(0, 1, factor) * 100;
            
            rgb = LCHConverter.ToColor(interpolatedLCH);
            colorPallet[i] = (((int) rgb.r) << 16) | (((int) rgb.g) << 8) | ((int) rgb.b);
        }

        return colorPallet;
    }

    // Helper Functions
    public double interpolateHueComponent(double c0, double c1, double factor) {
        double amount = -1;
        double h1 = c0;
        double h2 = c1;
        double distance = h2 - h1;

        if (h1 > h2) {
            // Swap h1 and h2
            double t = h1;
            h1 = h2;
            h2 = t;
            distance = -distance;
            // Reversing the factor after the swap keeps factor 0 at c0 and factor 1 at c1.
            factor = 1 - factor;
        }

        // The two branches cover all distances, so amount is always assigned.
        if (distance > 180) {
            h1 = h1 + 360; // interpolate across the 0/360 boundary
            amount = (h1 + factor * (h2 - h1)) % 360;
        } else if (distance <= 180) {
            amount = h1 + factor * distance;
        }
        
        return amount;
    }
    
    public double linearInterpolate(double c0, double c1, double factor){
        return c0 + factor * (c1 - c0);
    }
    
    @Override
    public void setColor(int colorIndex, int color) {
        colors[colorIndex] = color;
    }

    @Override
    public int getColor(int colorIndex) {
        return colors[colorIndex];
    }

    @Override
    public int getColorCount() {
        return colors.length;
    }

    @Override
    public boolean isDefaultAmountAltering() {
        return true;
    }

    @Override
    public boolean isNewAmountDifferent() {
        return hasColorChanged(colors, lastColors);
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return true;
    }
}
