/*
 * Coloured emboss kernel. It uses the same two overlapping blocks as the plain emboss, but the
 * centre keeps the later +1, the first corner becomes -2 and the last becomes +2, and the bias is
 * 0. For k = 1 this gives [-2,-1,0 / -1,1,1 / 0,1,2], which sums to 1, so convolve copies the
 * result without a bias pass.
 */
package com.cyvofen.unit.framework.filters;

import android.util.Log;

class KernelEmbossColored extends Kernel {

    private static final String tag = KernelEmbossColored.class.getName();

    public KernelEmbossColored(int k) {
        super(k);

        int off = cols / 2 + 1;

        for (int i = 0; i < off; i++) {
            int offset = i * cols;

            for (int j = 0; j < off; j++) {
                kernel[offset + j] = -1;
            }
        }

        // For k = 0 the kernel is 1x1 and the corner tweaks are skipped.
        if (length > 1) {
            kernel[0] = -2;
        }

        int middle = cols / 2;

        for (int i = middle; i < cols; i++) {
            int offset = i * cols + middle;

            for (int j = 0; j < off; j++) {
                kernel[offset + j] = +1;
            }
        }

        if (length > 1) {
            kernel[length - 1] = 2;
        }

        divisor = 1;
        bias = 0;

        Log.d(tag, super.toString());
    }
}
