package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's element type. Only U8_4, four unsigned bytes per pixel, is used.
 */
public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
