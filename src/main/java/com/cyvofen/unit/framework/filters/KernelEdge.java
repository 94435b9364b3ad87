/*
 * Builds edge-detection kernels. The factory methods create a 3x3 (k = 1) or 5x5 (k = 2) kernel,
 * set its corner weights, set divisor to 1 and log the matrix. The pattern weighs two opposite
 * corners +1 and the other two -1, so the kernel sums to zero, and Kernel.convolve therefore adds
 * 1 to alpha afterwards.
 */
package com.cyvofen.unit.framework.filters;

import android.util.Log;

class KernelEdge extends Kernel {

    private static final String tag = KernelEdge.class.getName();

    public KernelEdge(int k) {
        super(k);
    }

    public static KernelEdge createLowEdgeKernel() {
        KernelEdge edgeKernel = new KernelEdge(1);
        int[] kernel = edgeKernel.kernel;

        // In a 3x3 kernel, indices 0, 2, 6 and 8 are the corners, giving [1,0,-1 / 0,0,0 /
        // -1,0,1].
        populateLow2(kernel);

        edgeKernel.divisor = 1;

        Log.d(tag, edgeKernel.toString());

        return edgeKernel;
    }

    public static KernelEdge createHighEdgeKernel() {
        KernelEdge edgeKernel = new KernelEdge(2);
        int[] kernel = edgeKernel.kernel;

        // In a 5x5 kernel, indices 0, 4, 20 and 24 are the corners, so the same diagonal pattern
        // is spread over a wider area.
        populateHigh2(kernel);

        edgeKernel.divisor = 1;

        Log.d(tag, edgeKernel.toString());

        return edgeKernel;
    }

    private static void populateLow1(int[] kernel) {
        kernel[4] = 2;
        kernel[7] = -1;
        kernel[5] = -1;
    }

    private static void populateHigh1(int[] kernel) {
        kernel[12] = 4;
        kernel[23] = -1;
        kernel[18] = -1;
        kernel[14] = -1;
        kernel[13] = -1;
    }

    private static void populateLow2(int[] kernel) {
        kernel[0] = 1;
        kernel[2] = -1;
        kernel[6] = -1;
        kernel[8] = 1;
    }

    private static void populateHigh2(int[] kernel) {
        kernel[0] = 1;
        kernel[4] = -1;
        kernel[20] = -1;
        kernel[24] = 1;
    }

    private static void populateLow3(int[] kernel) {
        kernel[1] = +1;
        kernel[3] = +1;
        kernel[4] = -4;
        kernel[5] = +1;
        kernel[7] = +1;

    }

    private static void populateHigh3(int[] kernel) {
        kernel[2]  = 1;
        kernel[7]  = 1;
        kernel[10] = 1;
        kernel[11] = 1;
        kernel[12] = -8;
        kernel[13] = 1;
        kernel[14] = 1;
        kernel[17] = 1;
        kernel[22] = 1;
    }
}
