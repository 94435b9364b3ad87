package android.support.v8.renderscript;

/**
 * Stand-in for what RenderScript's 3x3 and 5x5 convolution intrinsics share: a square kernel of
 * the given side, applied to all four channels.
 */
abstract class ScriptIntrinsicConvolve extends ScriptIntrinsic {

    private final int side;
    private final float[] coefficients;
    private Allocation input;

    ScriptIntrinsicConvolve(int side) {
        this.side = side;
        coefficients = new float[side * side];
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setCoefficients(float[] coefficients) {
        System.arraycopy(coefficients, 0, this.coefficients, 0, this.coefficients.length);
    }

    public void forEach(Allocation out) {
        convolve(input, out, coefficients, side);
    }

    /**
     * Convolves all four channels with a square, row-major kernel of the given side; pixels past
     * the edges repeat the nearest edge pixel.
     */
    private static void convolve(Allocation in, Allocation out, float[] coefficients, int side) {
        int radius = side / 2;
        int[] src = in.pixels;
        int[] result = new int[src.length];
        for (int y = 0; y < in.height; y++) {
            for (int x = 0; x < in.width; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int ky = 0; ky < side; ky++) {
                    int sy = clamp(y + ky - radius, in.height - 1);
                    for (int kx = 0; kx < side; kx++) {
                        int sx = clamp(x + kx - radius, in.width - 1);
                        int p = src[sy * in.width + sx];
                        float c = coefficients[ky * side + kx];
                        a += c * channel(p, 24);
                        r += c * channel(p, 16);
                        g += c * channel(p, 8);
                        b += c * channel(p, 0);
                    }
                }
                result[y * in.width + x] = (saturate(a) << 24) | (saturate(r) << 16)
                        | (saturate(g) << 8) | saturate(b);
            }
        }
        out.pixels = result;
    }
}
