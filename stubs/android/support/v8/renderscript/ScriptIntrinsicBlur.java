package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's blur intrinsic: a separable Gaussian blur of all four channels,
 * with a standard deviation of half the radius and edges clamped.
 */
public class ScriptIntrinsicBlur extends ScriptIntrinsic {

    private Allocation input;
    private float radius = 5f;

    /**
     * The element is ignored in this stub, unlike RenderScript, which throws for element types
     * other than U8 and U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /**
     * Only a radius in (0, 25] is accepted.
     */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void forEach(Allocation out) {
        int half = (int) Math.ceil(radius);
        int side = half * 2 + 1;
        float[] weights = new float[side];
        double sigma = radius / 2.0;
        float sum = 0;
        for (int i = 0; i < side; i++) {
            int d = i - half;
            weights[i] = (float) Math.exp(-(d * d) / (2 * sigma * sigma));
            sum += weights[i];
        }
        for (int i = 0; i < side; i++) {
            weights[i] /= sum;
        }
        int[] horizontal = pass(input.pixels, input.width, input.height, weights, 1, 0);
        out.pixels = pass(horizontal, input.width, input.height, weights, 0, 1);
    }

    private static int[] pass(int[] src, int width, int height, float[] weights, int dx, int dy) {
        int half = weights.length / 2;
        int[] result = new int[src.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int i = 0; i < weights.length; i++) {
                    int sx = clamp(x + (i - half) * dx, width - 1);
                    int sy = clamp(y + (i - half) * dy, height - 1);
                    int p = src[sy * width + sx];
                    a += weights[i] * channel(p, 24);
                    r += weights[i] * channel(p, 16);
                    g += weights[i] * channel(p, 8);
                    b += weights[i] * channel(p, 0);
                }
                result[y * width + x] = (saturate(a) << 24) | (saturate(r) << 16)
                        | (saturate(g) << 8) | saturate(b);
            }
        }
        return result;
    }
}
