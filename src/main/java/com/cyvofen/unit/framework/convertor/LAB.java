package com.cyvofen.unit.framework.convertor;

/**
 * Lab is used as the Pivot point between the RGB and LCH systems.
 *
 */
public class LAB {

    /**
     * Luminance (Standard Lab Lightness)
     */
    public double l;

    /**
     * a is chromaticity coordinate (red/green chromaticity coordinate)
     */
    public double a;

    /**
     * b is chromaticity coordinate (yellow/blue chromaticity coordinate)
     */
    public double b;
}
