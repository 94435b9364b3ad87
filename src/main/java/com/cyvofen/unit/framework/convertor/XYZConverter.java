package com.cyvofen.unit.framework.convertor;

/**
 * Transformation between sRGB (components 0..255) and CIE XYZ (D65, Y of white = 100).
 */
public class XYZConverter {

    /**
     * D65 reference white, in the 0..100 scale of the XYZ values.
     */
    public static final XYZ WHITE = createWhite();

    private static XYZ createWhite() {
        XYZ white = new XYZ();
        white.x = 95.047;
        white.y = 100.000;
        white.z = 108.883;
        return white;
    }

    public static void ToColorSpace(RGB sourceColor, XYZ resultColor) {
        double r = PivotRgb(sourceColor.r / 255.0);
        double g = PivotRgb(sourceColor.g / 255.0);
        double b = PivotRgb(sourceColor.b / 255.0);

        resultColor.x = r * 0.4124 + g * 0.3576 + b * 0.1805;
        resultColor.y = r * 0.2126 + g * 0.7152 + b * 0.0722;
        resultColor.z = r * 0.0193 + g * 0.1192 + b * 0.9505;
    }

    /**
     * Each component is clamped to 0..255, since colours outside the sRGB gamut can come back.
     */
    public static RGB ToColor(XYZ source) {
        double x = source.x / 100.0;
        double y = source.y / 100.0;
        double z = source.z / 100.0;

        double r = x * 3.2406 + y * -1.5372 + z * -0.4986;
        double g = x * -0.9689 + y * 1.8758 + z * 0.0415;
        double b = x * 0.0557 + y * -0.2040 + z * 1.0570;

        return new RGB(ToRgbComponent(r), ToRgbComponent(g), ToRgbComponent(b));
    }

    private static double PivotRgb(double n) {
        return ((n > 0.04045) ? Math.pow((n + 0.055) / 1.055, 2.4) : n / 12.92) * 100.0;
    }

    private static double ToRgbComponent(double n) {
        double c = (n > 0.0031308) ? 1.055 * Math.pow(n, 1 / 2.4) - 0.055 : 12.92 * n;
        return Math.min(255.0, Math.max(0.0, c * 255.0));
    }
}
