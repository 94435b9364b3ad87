/*
 * Emboss kernel. The top-left (k+1)x(k+1) block is set to -1 and the bottom-right block to +1, the
 * centre where they overlap is cleared, and bias 128 lifts flat regions to mid-grey. For k = 1
 * this gives [-1,-1,0 / -1,0,1 / 0,1,1].
 */
package com.cyvofen.unit.framework.filters;

import android.util.Log;

class KernelEmboss extends Kernel {

    private static final String tag = KernelEmboss.class.getName();

    public KernelEmboss(int k) {
        super(k);

        int off = cols / 2 + 1;

        for (int i = 0; i < off; i++) {
            int offset = i * cols;

            for (int j = 0; j < off; j++) {
                kernel[offset + j] = -1;
            }
        }

        int middle = cols / 2;

        for (int i = middle; i < cols; i++) {
            int offset = i * cols + middle;

            for (int j = 0; j < off; j++) {
                kernel[offset + j] = +1;
            }
        }

        kernel[length/2] = 0;
        divisor = 1;

        bias = 128;

        Log.d(tag, super.toString());
    }
}
