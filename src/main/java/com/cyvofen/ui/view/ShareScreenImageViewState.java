/*
 * Acts as the main-screen state, except that image-view inflation goes to the share-mode handler.
 */
package com.cyvofen.ui.view;

import android.view.View;

import com.cyvofen.ui.EditDashboard;

public class ShareScreenImageViewState extends MainScreenImageViewState {
    @Override
    public void onFinishInflate(EditDashboard dash, View imageView) {
        dash.onShareModeImageViewFinishInflate(imageView);
    }
}
