/*
 * Adds indexed read and write access to a filter's set of colors.
 */
package com.cyvofen.unit.framework.filters.types;

public interface IColorFilter extends IBaseFilter {
    public int getColorCount();
    public int getColor(int index);
    public void setColor(int index, int color);
}
