package android.support.v8.renderscript;

/**
 * Stand-in for the base of RenderScript's intrinsic scripts, with the pixel helpers they share.
 * Channels are unsigned bytes: results are rounded and saturate at 0 and 255.
 */
public abstract class ScriptIntrinsic {

    public void destroy() {
    }

    static int channel(int pixel, int shift) {
        return (pixel >> shift) & 0xff;
    }

    static int saturate(float value) {
        int v = Math.round(value);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    static int clamp(int value, int max) {
        return value < 0 ? 0 : (value > max ? max : value);
    }
}
