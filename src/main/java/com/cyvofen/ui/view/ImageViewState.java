/*
 * Base for the image-view states the dashboard hands events to; every hook is an empty default, so
 * a subclass overrides only the events it reacts to.
 */
package com.cyvofen.ui.view;

import android.view.View;

import com.cyvofen.ui.EditDashboard;

public abstract class ImageViewState {

    public void onFinishInflate(EditDashboard dash, View imageView) {
    }

    public void onDown(EditDashboard dash) {
    }

    public void onUp(EditDashboard dash) {
    }

    public void onLongClick(EditDashboard dash) {
    }

    public void onLongClickEnd(EditDashboard dash) {
    }

    public void onCompareTaskFinished(EditDashboard dash) {
    }

    public void onEditModeStarted(EditDashboard dash) {
    }

    public void onCropStarted(EditDashboard dash) {
    }

    public void onEditModeFinished(EditDashboard dash) {

    }

}
