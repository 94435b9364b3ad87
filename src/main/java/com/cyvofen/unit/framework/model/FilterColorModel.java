/*
 * Holds a color plus the value saved by copyLastColor, so a caller can ask whether the color
 * changed since its last pass.
 */
package com.cyvofen.unit.framework.model;

import java.io.Serializable;

/**
 * Model used to specify the color to be drawn.
 **/
public class FilterColorModel implements Serializable {
    private static final long serialVersionUID = 408061417902686451L;
    private int color;
    /**
     * Starting at MIN_VALUE makes the first check report a change unless the color is MIN_VALUE.
     */
    private int lastColor = Integer.MIN_VALUE;
    public void copyLastColor(){
        lastColor = color;
    }
    public boolean isNewColorDifferent(){
        return lastColor != color;
    }
    public int getColor() {
        return color;
    }
    public FilterColorModel setColor(int color) {
        this.color = color;
        return this;
    }
}
