/*
 * Holds a square integer convolution kernel and runs it, or a blur, on bitmaps through
 * RenderScript intrinsics. Subclasses fill kernel, bias and divisor in their constructors.
 * convolve accepts only 3x3 or 5x5 kernels: it converts the integers to a cached float array and
 * runs the matching Convolve intrinsic. When the bias is non-zero or the weights sum to zero, it
 * then passes the result through a ColorMatrix intrinsic that adds the bias to each colour channel
 * and 1 to alpha. Each public entry point creates and destroys its own RenderScript context, and
 * logs then rethrows any exception.
 */
package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsic;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.support.v8.renderscript.ScriptIntrinsicColorMatrix;
import android.support.v8.renderscript.ScriptIntrinsicConvolve3x3;
import android.support.v8.renderscript.ScriptIntrinsicConvolve5x5;
import android.util.Log;

import com.cyvofen.util.Util;

abstract class Kernel {

    private static final String tag = Kernel.class.getName();

    /**
     * Expressed in 0..255 channel units; addBias divides it by 255, so 128 adds about 0.5 to each
     * colour channel.
     */
    protected int bias;
    protected int rows;
    protected int cols;
    protected int length;
    protected int divisor;

    protected int[] kernel;
    protected float[] floatKernel;

    /**
     * k = 1 gives a 3x3 kernel of length 9 and k = 2 gives a 5x5 kernel of length 25; any other k
     * gives a size that convolve rejects.
     */
    public Kernel(int k) {
        // square matrix with an odd side of k * 2 + 1
        int sideSize = k * 2 + 1;
        this.rows = sideSize;
        this.cols = sideSize;
        length = sideSize * sideSize;
        kernel = new int[length];
    }

    public void setBias(int bias) {
        this.bias = bias;
    }

    public int getLength() {
        return length;
    }

    private float[] toFloatKernel() {
        // Built on first use and cached, so changes to kernel after the first convolution are not
        // seen by later runs.
        if (floatKernel == null) {
            floatKernel = new float[length];
            for (int i = 0; i < length; i++) {
                floatKernel[i] = kernel[i];
            }
        }

        return floatKernel;
    }

    /**
     * check if kernel's elements sum equals to 0,
     * in that case we need to restore alpha channel later
     */
    private boolean isZeroSumKernel() {
        int sum = 0;

        for (int i = 0; i < length; i++) {
            sum += kernel[i];
        }

        return sum == 0;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < cols; ++j) {
                buffer.append(kernel[i * cols + j] + ", ");
            }
            buffer.append("\n");
        }
        return buffer.toString();
    }

    public static void convolve(Bitmap bmIn, Kernel kernel, Context mContext) {
        validateKernel(kernel);

        try {
            RenderScript rs = RenderScript.create(mContext);

            // The convolution result lands in bmTemp and is copied back into bmIn, through addBias
            // when a bias or the alpha channel needs it.
            Bitmap bmTemp = Bitmap.createBitmap(bmIn.getWidth(), bmIn.getHeight(), Bitmap.Config.ARGB_8888);

            convolve(bmIn, bmTemp, kernel, rs);

            // A zero-sum kernel also sums the alpha channel to 0, so the colour-matrix pass adds 1
            // to alpha to restore full opacity.
            if (kernel.bias != 0 || needToRestoreAlphaChannel(kernel)) {
                addBias(bmTemp, bmIn, kernel.bias, rs);
            } else {
                Allocation aTemp = Allocation.createFromBitmap(rs, bmTemp);
                aTemp.copyTo(bmIn);
                aTemp.destroy();
            }

            // Released only after its pixels have been copied back into bmIn.
            bmTemp.recycle();
            rs.destroy();
        } catch (Exception e) {
            Log.e(tag, "error", e);
            Util.logMessage(Util.getCpuAbi());

            throw e;
        }
    }

    /**
     * Leaves bmIn unchanged; the bias pass, when needed, reads and writes bmOut.
     */
    public static void convolve(Bitmap bmIn, Bitmap bmOut, Kernel kernel, Context mContext) {
        validateKernel(kernel);

        try {
            RenderScript rs = RenderScript.create(mContext);

            convolve(bmIn, bmOut, kernel, rs);

            if (kernel.bias != 0 || needToRestoreAlphaChannel(kernel)) {
                addBias(bmOut, bmOut, kernel.bias, rs);
            }
            rs.destroy();
        } catch (Exception e) {
            Log.e(tag, "error", e);
            Util.logMessage(Util.getCpuAbi());

            throw e;
        }
    }

    private static void validateKernel(Kernel kernel) {
        int kernelLength = kernel.getLength();

        // Only 3x3 and 5x5 pass; for example, a kernel built with k = 3 is 7x7, length 49, and is
        // rejected here before any RenderScript work.
        if (kernelLength != 9 && kernelLength != 25) {
            throw new IllegalArgumentException("Kernel length " + kernelLength +
                    " not supported. Use only 3x3 and 5x5 kernels");
        }
    }

    /**
     *
     * @param bmIn - source bitmap
     * @param bmOut - result bitmap
     * @param kernel - convolution matrix
     * @param rs - RenderScript context
     */
    private static void convolve(Bitmap bmIn, Bitmap bmOut, Kernel kernel, RenderScript rs) {
        int kernelLength = kernel.getLength();

        Allocation aIn = Allocation.createFromBitmap(rs, bmIn);
        Allocation aOut = Allocation.createFromBitmap(rs, bmOut);

        ScriptIntrinsic script = null;

        // validateKernel has already limited the length to 9 or 25, so exactly one branch runs and
        // script is set before it is destroyed.
        if (kernelLength == 9) {
            ScriptIntrinsicConvolve3x3 script3x3 = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
            script3x3.setInput(aIn);
            script3x3.setCoefficients(kernel.toFloatKernel());
            script3x3.forEach(aOut);

            script = script3x3;
        } else if (kernelLength == 25) {
            ScriptIntrinsicConvolve5x5 script5x5 = ScriptIntrinsicConvolve5x5.create(rs, Element.U8_4(rs));
            script5x5.setInput(aIn);
            script5x5.setCoefficients(kernel.toFloatKernel());
            script5x5.forEach(aOut);

            script = script5x5;
        }

        // Moves the intrinsic's output from the allocation back into the bitmap's own pixel
        // memory.
        aOut.copyTo(bmOut);

        destroyObjects(aIn, aOut, script);
    }

    /**
     * check if kernel's elements sum equals to 0,
     * we need to restore alpha channel later
     * @param kernel convolution matrix
     */
    private static boolean needToRestoreAlphaChannel(Kernel kernel) {
        return kernel.isZeroSumKernel();
    }

    private static void addBias(Bitmap bmIn, Bitmap bmOut, int bias, RenderScript rs) {
        // normalize
        float fBias = (float) bias / 0xFF;

        Allocation aIn = Allocation.createFromBitmap(rs, bmIn);
        ScriptIntrinsicColorMatrix script = ScriptIntrinsicColorMatrix.create(rs, Element.U8_4(rs));

        // With the default matrix left unchanged, each colour channel gets fBias added and alpha
        // gets 1, which saturates at full opacity.
        script.setAdd(fBias, fBias, fBias, 1f);
        // Uses the same allocation as both input and output, so the pass happens in place before
        // being copied to bmOut.
        script.forEach(aIn, aIn);

        aIn.copyTo(bmOut);

        destroyObjects(aIn, script);
    }

    /**
     * The radius goes straight to ScriptIntrinsicBlur, which accepts values greater than 0 and up
     * to 25.
     */
    public static void blur(Bitmap bitmapIn, Bitmap bitmapOut, float blurRadius, Context mContext) {
        try {
            RenderScript rs = RenderScript.create(mContext);
            Allocation allocIn = Allocation.createFromBitmap(rs, bitmapIn);
            Allocation allocOut = Allocation.createFromBitmap(rs, bitmapOut);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(allocIn);
            script.setRadius(blurRadius);
            script.forEach(allocOut);

            allocOut.copyTo(bitmapOut);

            destroyObjects(allocIn, allocOut, script);
            rs.destroy();
        } catch (Exception e) {
            Log.e(tag, "error", e);
            Util.logMessage(Util.getCpuAbi());

            throw e;
        }
    }

    // releases the native RenderScript resources held by the allocations and the script
    private static void destroyObjects(Allocation allocIn, Allocation allocOut, ScriptIntrinsic script) {
        allocIn.destroy();
        allocOut.destroy();
        script.destroy();
    }

    private static void destroyObjects(Allocation alloc, ScriptIntrinsic script) {
        alloc.destroy();
        script.destroy();
    }
}
