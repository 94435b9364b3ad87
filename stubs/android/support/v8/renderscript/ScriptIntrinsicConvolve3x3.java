package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's 3x3 convolution intrinsic.
 */
public class ScriptIntrinsicConvolve3x3 extends ScriptIntrinsicConvolve {

    private ScriptIntrinsicConvolve3x3() {
        super(3);
    }

    /**
     * The element is ignored here, unlike RenderScript, which throws for unsupported element
     * types.
     */
    public static ScriptIntrinsicConvolve3x3 create(RenderScript rs, Element element) {
        return new ScriptIntrinsicConvolve3x3();
    }
}
