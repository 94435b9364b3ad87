/*
 * Contract for a control view: it exposes the presenter driving it.
 */
package com.cyvofen.ui.view;

public interface ControlView {
    Presenter getPresenter();
}
