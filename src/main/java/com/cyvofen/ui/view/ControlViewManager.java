/*
 * Keeps a list of registered control containers and shows or hides them together, optionally
 * animating each one, while recording the last requested state in a flag.
 */
package com.cyvofen.ui.view;

import android.view.View;
import android.view.animation.Animation;

import com.cyvofen.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ControlViewManager {

    /**
     * Each entry is cast to View when shown or hidden, so every registered container must be a
     * View.
     */
    private List<ControlView> views = new ArrayList<>();
    private boolean areContainersVisible;

    /**
     * Returns this so several registrations can be chained.
     */
    public ControlViewManager addView(ControlContainer parentView) {
        views.add(parentView);

        return this;
    }

    /**
     * Make visible and apply animation.
     */
    public void showFilterControls(Animation animation) {
        for (ControlView item : views) {
            View view = (View) item;

            view.startAnimation(animation);
            Util.setVisibility(view, true);
        }

        areContainersVisible = true;
    }

    /**
     * Just make visible.
     */
    public void showFilterControls() {
        for (ControlView item : views) {
            View view = (View) item;

            Util.setVisibility(view, true);
        }

        areContainersVisible = true;

    }

    public void hideFilterControls(Animation animation) {
        for (ControlView item : views) {
            View view = (View) item;

            view.startAnimation(animation);
            Util.setVisibility(view, false);
        }
        areContainersVisible = false;
    }

    /**
     * Reflects the last show or hide call, not each view's actual visibility.
     */
    public boolean areContainersVisible() {
        return areContainersVisible;
    }
}
