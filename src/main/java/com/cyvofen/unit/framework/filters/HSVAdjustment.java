/*
 * Shifts the saturation and brightness of pixels supplied as a parallel array of HSV triples plus
 * packed ARGB ints, and writes the results back into the ARGB array, keeping each pixel's alpha.
 * Both methods keep the hue unchanged and clamp the shifted saturation and value to 0..1. adjust
 * converts back with the platform's HSVToColor, while _adjust does the HSV-to-RGB conversion by
 * hand.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Color;

public class HSVAdjustment {

    private float bAmount;
    private float sAmount;
    private float cAmount;

    /**
     * Each amount is centred on 256 and scaled by 255: 256 gives 0, 511 gives 1 and 1 gives -1, so
     * the result is an offset added to a 0..1 component.
     */
    public HSVAdjustment(float bAmount, float sAmount, float cAmount) {
        this.bAmount = (bAmount - 256) / 255;
        this.sAmount = (sAmount - 256) / 255;
        this.cAmount = (cAmount - 256) / 255;
    }

    /**
     * hsv must hold three floats per pixel (hue, saturation, value), so its length is at least
     * three times argbPixels.length.
     */
    public void adjust(float[] hsv, int[] argbPixels) {
        float[] _hsv = new float[3];

        for (int i = 0; i < argbPixels.length; i++) {
            int ii = i * 3;

            _hsv[0] = hsv[ii];

            _hsv[1] = hsv[ii + 1] + sAmount;
             if (_hsv[1] > 1) {
                _hsv[1] = 1f;
            } else if(_hsv[1] < 0) {
                _hsv[1] = 0f;
            }

            _hsv[2] = hsv[ii + 2] + bAmount;
            if (_hsv[2] > 1) {
                _hsv[2] = 1f;
            } else if(_hsv[2] < 0) {
                _hsv[2] = 0f;
            }

            int a = (argbPixels[i] >> 24) & 0xFF;

            // The new colour is rebuilt from the adjusted HSV together with the original alpha
            // extracted just above.
            argbPixels[i] = Color.HSVToColor(a, _hsv);
        }
    }

    public void _adjust(float[] hsv, int[] argbPixels) {
        float r = 0;
        float g = 0;
        float b = 0;


        for (int i = 0; i < argbPixels.length; i++) {
            int ii = i * 3;

            // HUE
            float h = hsv[ii];

            // SATURATION
            float s = hsv[ii + 1] + sAmount;
            if (s > 1) {
                s = 1f;
            } else if(s < 0) {
                s = 0f;
            }

            // BRIGHTNESS
            float v = hsv[ii + 2] + bAmount;
            if (v > 1) {
                v = 1f;
            } else if(v < 0) {
                v = 0f;
            }

            // Splits the hue into a sector j and a fraction f. For example, h = 0.5 gives j = 3
            // and f = 0, so case 3 sets r = p, g = q = v and b = v.
            int j = (int) Math.floor(h * 6);
            float f = h * 6 - j;
            float p = v * (1 - s);
            float q = v * (1 - f * s);
            float t = v * (1 - (1 - f) * s);

            switch(j % 6){
                case 0: r = v; g = t; b = p; break;
                case 1: r = q; g = v; b = p; break;
                case 2: r = p; g = v; b = t; break;
                case 3: r = p; g = q; b = v; break;
                case 4: r = t; g = p; b = v; break;
                case 5: r = v; g = p; b = q; break;
            }

            int ai = argbPixels[i] & 0xFF000000;
            // Channels are truncated rather than rounded, so v = 1 gives 255. The original alpha
            // bits are ORed back in.
            argbPixels[i] = ai | ((int)(r * 255)) << 16 | ((int)(g * 255)) << 8 | ((int)(b * 255));
        }
    }
}
