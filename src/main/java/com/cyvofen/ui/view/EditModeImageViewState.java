/*
 * In edit mode, pressing the image shows the input bitmap and releasing it, or ending a long
 * click, shows the adjusted output; leaving edit mode installs a fresh main-screen state, whose
 * flags start cleared.
 */
package com.cyvofen.ui.view;

import android.graphics.Bitmap;

import com.cyvofen.ui.EditDashboard;

public class EditModeImageViewState extends ImageViewState {

    @Override
    public void onDown(EditDashboard dash) {
        displayBitmapIn(dash);
    }

    @Override
    public void onUp(EditDashboard dash) {
        displayBitmapOut(dash);
    }

    @Override
    public void onLongClickEnd(EditDashboard dash) {
        displayBitmapOut(dash);
    }

    @Override
    public void onEditModeFinished(EditDashboard dash) {
        dash.setImageViewState(new MainScreenImageViewState());
    }

    private void displayBitmapIn(EditDashboard dash) {
        Bitmap bitmap = dash.getBitmapModel().getBitmapIn();
        dash.displayBitmap(bitmap);

    }

    private void displayBitmapOut(EditDashboard dash) {
        // The output is read from the adjustable model, not the bitmap model.
        Bitmap bitmap = dash.getAdjustableModel().getBitmapOut();
        dash.displayBitmap(bitmap);
    }
}
