/*
 * Maps an incoming integer progress value to another integer value.
 */
package com.cyvofen.ui.view;

public interface ProgressTransformer {
    int transform(int incomingValue);
}
