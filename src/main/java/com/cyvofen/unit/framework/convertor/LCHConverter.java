/*
 * Converts colors between RGB and LCH by way of Lab: hue and chroma are the polar angle and radius
 * of the Lab a and b coordinates, and lightness is copied unchanged.
 */
package com.cyvofen.unit.framework.convertor;

public class LCHConverter {

    /**
     * Converts RGB color to LCH color system representation
     */
    public static void ToColorSpace(RGB sourceColor, LCH resultColor) {
        LAB labColor = new LAB();

        LabConverter.ToColorSpace(sourceColor, labColor);

        double hRadians = Math.atan2(labColor.b, labColor.a);
        double hDegrees;

        // atan2 lies in (-π, π]; negative angles map into 180 to 360, so a=0, b=-1 gives -π/2,
        // hence 270; an angle of zero gives 360, which the wrap below turns into 0.
        if (hRadians > 0) {
            hDegrees = (hRadians / Math.PI * 180);
        } else {
            hDegrees = 360 - (Math.abs(hRadians) / Math.PI * 180);
        }

        if (hDegrees < 0) {
            hDegrees += 360;
        } else if (hDegrees >= 360) {
            hDegrees -= 360;
        }

        resultColor.l = labColor.l;
        resultColor.c = Math.sqrt(Math.pow(labColor.a, 2)
                + Math.pow(labColor.b, 2));
        resultColor.h = hDegrees;
    }

    /**
     * Converts LCH color to RGB color system representation
     */
    public static RGB ToColor(LCH source) {
        double hRadians = source.h * Math.PI / 180;

        LAB labColor = new LAB();

        labColor.l = source.l;
        labColor.a = Math.cos(hRadians) * source.c;
        labColor.b = Math.sin(hRadians) * source.c;

        return LabConverter.ToColor(labColor);
    }

}
