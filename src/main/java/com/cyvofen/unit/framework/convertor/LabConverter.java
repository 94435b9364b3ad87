/*
 * RGB to Lab goes through XYZ scaled by the XYZConverter white point, using the CIE Lab formulas
 * with threshold 0.008856 and slope 903.3; Lab to RGB inverts the same branches, then turns the
 * XYZ back into RGB.
 */
package com.cyvofen.unit.framework.convertor;

/**
 * Class for transformation between Lab and RGB colorspaces
 *
 */
public class LabConverter {

    public static void ToColorSpace(RGB sourceColor, LAB resultColor) {
        XYZ xyz = new XYZ();

        XYZConverter.ToColorSpace(sourceColor, xyz);

        double l;
        double a;
        double b;

        // With the white point itself every ratio is 1 and each pivot is 1, so L=100 and a=b=0.
        double xr = PivotXyz(xyz.x / XYZConverter.WHITE.x);
        double yr = PivotXyz(xyz.y / XYZConverter.WHITE.y);
        double zr = PivotXyz(xyz.z / XYZConverter.WHITE.z);

        // Clamps at zero for negative Y ratios, where the linear pivot falls below 16/116.
        l = Math.max(0.0, 116.0 * yr - 16.0);
        a = 500 * (xr - yr);
        b = 200 * (yr - zr);

        resultColor.l = l;
        resultColor.a = a;
        resultColor.b = b;
    }

    public static RGB ToColor(LAB source) {
        double yl = (source.l + 16.0) / 116.0;
        double xl = (source.a / 500.0) + yl;
        double zl = yl - (source.b / 200.0);

        XYZ reference = XYZConverter.WHITE;

        XYZ xyz = new XYZ();

        double power1 = Math.pow(xl, 3.0);
        // Below the threshold, the linear inverse divides by 7.787, which is 903.3/116, matching
        // the linear branch of PivotXyz.
        xyz.x = reference.x
                * ((power1 > 0.008856) ? (power1) : ((xl - (16.0 / 116.0)) / 7.787));

        // 7.9996247999999985 is 903.3 * 0.008856
        xyz.y = reference.y
                * ((source.l > 7.9996247999999985) ? Math
                .pow((source.l + 16.0) / 116.0, 3.0)
                : ((source.l) / 903.3));

        double power2 = Math.pow(zl, 3.0);
        xyz.z = reference.z
                * ((power2 > 0.008856) ? (power2) : ((zl - (16.0 / 116.0)) / 7.787));

        return XYZConverter.ToColor(xyz);
    }

    private static double PivotXyz(double t) {
        return (t > 0.008856) ? (CubicRoot(t)) : (((903.3 * t) + 16.0) / 116.0);
    }

    private static double CubicRoot(double value) {
        return Math.pow(value, 1.0 / 3.0);
    }
}
