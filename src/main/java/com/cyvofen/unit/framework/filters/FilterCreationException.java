/*
 * Unchecked wrapper that carries another exception as its cause.
 */
package com.cyvofen.unit.framework.filters;

public class FilterCreationException extends RuntimeException {
    public FilterCreationException(Exception e) {
        super(e);
    }
}
