package com.cyvofen.unit.framework.filters.types;

/**
 * Basic operations of all filters.
 * Filters must implement this interface
 */
public interface IBaseFilter {
    /**
     * True while the amount differs from the one last applied.
     */
    public boolean isNewAmountDifferent();
    public boolean isDefaultAmountAltering();
    public boolean isLastAmountAlteringOriginalImage();
}
