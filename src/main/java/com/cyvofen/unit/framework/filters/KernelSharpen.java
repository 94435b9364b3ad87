/*
 * Sharpening kernel. The left half of the middle row is set to -1 and the centre to k + 1; for k =
 * 1 this gives [0,0,0 / -1,2,0 / 0,0,0].
 */
package com.cyvofen.unit.framework.filters;

import android.util.Log;

class KernelSharpen extends Kernel {

    private static final String tag = KernelSharpen.class.getName();

    public KernelSharpen(int k) {
        super(k);

        int n = (k * 2 + 1) / 2;
        int offset = n * (k * 2 + 1);
        int i = 0;

        for (i = 0; i < n; i++) {
            kernel[offset + i] = -1;
        }

        kernel[length/2] = (k * 2 + 1) / 2 + 1;
        divisor = 1;

        Log.d(tag, super.toString());
    }
}
