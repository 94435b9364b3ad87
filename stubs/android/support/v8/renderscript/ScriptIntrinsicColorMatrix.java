package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's colour-matrix intrinsic with the identity matrix: only the added
 * constants, given per channel in 0..1, change the pixels.
 */
public class ScriptIntrinsicColorMatrix extends ScriptIntrinsic {

    private float addR, addG, addB, addA;

    public static ScriptIntrinsicColorMatrix create(RenderScript rs, Element element) {
        return new ScriptIntrinsicColorMatrix();
    }

    public void setAdd(float r, float g, float b, float a) {
        addR = r * 255;
        addG = g * 255;
        addB = b * 255;
        addA = a * 255;
    }

    public void forEach(Allocation in, Allocation out) {
        int[] src = in.pixels;
        int[] result = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int p = src[i];
            result[i] = (saturate(channel(p, 24) + addA) << 24) | (saturate(channel(p, 16) + addB) << 16)
                    | (saturate(channel(p, 8) + addG) << 8) | saturate(channel(p, 0) + addR);
        }
        out.pixels = result;
    }
}
