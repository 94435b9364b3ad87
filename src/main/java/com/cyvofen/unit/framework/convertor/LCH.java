package com.cyvofen.unit.framework.convertor;

/**
 * LCH (Luminance, Chroma, Hue) is a polar version of CIE L*a*b*. It
 * has the same Luminance, but Cartesian coordinates a* and b* are
 * converted to polar ones. LCH model derived from L*a*b* is slightly
 * easier to work with than it.
 */
public class LCH {

    /**
     * Luminance (Standard Lab Lightness)
     */
    public double l;

    /**
     * Chroma
     */
    public double c;

    /**
     * Hue (degrees btw 0(+a) and 360)
     */
    public double h;
}
