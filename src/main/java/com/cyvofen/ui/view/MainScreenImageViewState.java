/*
 * Main-screen image handling: a touch loads the original bitmap once for comparison, a long click
 * shows it, and ending the long click shows the input bitmap again. Starting edit mode or crop
 * frees the original; edit mode also builds output bitmaps from the input and installs the edit
 * state.
 */
package com.cyvofen.ui.view;

import android.graphics.Bitmap;
import android.view.View;

import com.cyvofen.ui.EditDashboard;
import com.cyvofen.ui.model.BitmapModel;

public class MainScreenImageViewState extends ImageViewState {
    /**
     * Stops the compare task from starting twice; only onCropStarted clears it, so a later touch
     * can load again.
     */
    private boolean loaderStarted;
    private boolean longClickStarted;

    @Override
    public void onFinishInflate(EditDashboard dash, View imageView) {
        dash.onImageViewFinishInflate(imageView);
    }

    @Override
    public void onDown(EditDashboard dash) {
        int historySize = dash.getFilterHistorySize();
        Bitmap bitmap = dash.getBitmapModel().getOriginalBitmap();

        // Loads only when filters have been applied, the original is not yet loaded and no load is
        // pending.
        if (historySize > 0 && bitmap == null && !loaderStarted) {
            loaderStarted = true;
            dash.executeCompareTask();
        }
    }

    @Override
    public void onLongClick(EditDashboard dash) {
        longClickStarted = true;

        Bitmap bitmap = dash.getBitmapModel().getOriginalBitmap();
        if (bitmap != null) {
            dash.onDisplayBitmap(bitmap);
        }
    }

    @Override
    public void onLongClickEnd(EditDashboard dash) {
        longClickStarted = false;

        Bitmap bitmap = dash.getBitmapModel().getBitmapIn();
        dash.onDisplayBitmap(bitmap);
    }

    @Override
    public void onCompareTaskFinished(EditDashboard dash) {
        // If the original was missing when the long click began, it is shown here once the compare
        // task finishes, provided the press is still held.
        if (longClickStarted) {
            Bitmap originalBitmap = dash.getBitmapModel().getOriginalBitmap();
            dash.onDisplayBitmap(originalBitmap);
        }
    }

    @Override
    public void onEditModeStarted(EditDashboard dash) {
        BitmapModel bitmapModel = dash.getBitmapModel();

        if (bitmapModel.getOriginalBitmap() != null) {
            bitmapModel.recycleOriginalBitmap();

            Bitmap bitmapIn = bitmapModel.getBitmapIn();
            bitmapModel.createOutputBitmaps(bitmapIn);
        }

        dash.setImageViewState(new EditModeImageViewState());
    }

    @Override
    public void onCropStarted(EditDashboard dash) {
        BitmapModel bitmapModel = dash.getBitmapModel();

        if (bitmapModel.getOriginalBitmap() != null) {
            bitmapModel.recycleOriginalBitmap();
        }
        loaderStarted = false;
    }
}
