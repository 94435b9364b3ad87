package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's 5x5 convolution intrinsic.
 */
public class ScriptIntrinsicConvolve5x5 extends ScriptIntrinsicConvolve {

    private ScriptIntrinsicConvolve5x5() {
        super(5);
    }

    /**
     * The element is ignored here, unlike RenderScript, which throws for unsupported element
     * types.
     */
    public static ScriptIntrinsicConvolve5x5 create(RenderScript rs, Element element) {
        return new ScriptIntrinsicConvolve5x5();
    }
}
