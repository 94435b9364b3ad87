/*
 * Adds a default, a maximum and a text label for an adjustable amount.
 */
package com.cyvofen.unit.framework.filters.types;

public interface IBaseAdjustable extends IBaseFilter {
    public int getDefaultAmount();
    public int getMaxAmount();
    public String getTextAmount(int progress);
}
