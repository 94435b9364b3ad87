/*
 * Turns a bitmap into a grayscale negative in place. The saturation-0 matrix computes luminance,
 * its RGB coefficients are negated, and 255 is added as the offset. Each channel therefore becomes
 * 255 minus the luminance while alpha is unchanged.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GrayAndInverse {

    public void filter(Bitmap out) {
        ColorMatrix colorMatrix = new ColorMatrix();

        colorMatrix.setSaturation(0);

        float[] mat = colorMatrix.getArray();

        mat[0] = -mat[0]; 			mat[1] = -mat[1]; 			mat[2] = -mat[2];
        mat[5] = -mat[5]; 			mat[6] = -mat[6]; 			mat[7] = -mat[7];
        mat[10] = -mat[10]; 		mat[11] = -mat[11]; 		mat[12] = -mat[12];
        // These are the RGB offsets, on a 0..255 scale; for example, a white pixel with luminance
        // 255 becomes 0 and black becomes 255.
        mat[4] = 255;				mat[9] = 255;				mat[14] = 255;

        Filter.applyColorMatrix(colorMatrix, out);
    }
}
