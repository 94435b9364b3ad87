/*
 * Mutable red, green and blue components of one color, set at construction.
 */
package com.cyvofen.unit.framework.convertor;

public class RGB {

    public RGB(double r, double g, double b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public double r;

    public double g;

    public double b;
}
