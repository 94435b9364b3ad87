/*
 * Mutable holder for a color's X, Y and Z values.
 */
package com.cyvofen.unit.framework.convertor;

public class XYZ {

    public double x;

    public double y;

    public double z;
}
