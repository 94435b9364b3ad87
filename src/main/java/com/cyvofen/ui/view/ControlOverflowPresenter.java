/*
 * Presenter for the overflow menu: it ignores init commands and turns menu choices into calls on
 * the hosting GalleryActivity.
 */
package com.cyvofen.ui.view;

import com.cyvofen.ui.GalleryActivity;

public class ControlOverflowPresenter implements Presenter {

    private final ControlOverflowMenu view;

    public ControlOverflowPresenter(ControlOverflowMenu view){
        this.view = view;
    }

    @Override public void init(Command initCommand, Command updateCommand) {
        //Do nothing
    }

    public void onInflateFinished() {
        if (view.isInEditMode()) {
        }
    }

    /**
     * Casts the view's context, so the menu must live in a GalleryActivity.
     */
    private GalleryActivity getGallery(){
        return (GalleryActivity) view.getContext();
    }

    public void onRateClicked() {
        getGallery().startRateActivity();
    }

    public void onFeedbackClicked() {
        getGallery().startFeedbackActivity();
    }

}
