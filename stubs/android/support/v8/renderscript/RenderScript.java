package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support-mode RenderScript context (not served by any reachable registry). The
 * intrinsics of this package do their pixel work in plain Java, so the context holds nothing.
 */
public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
