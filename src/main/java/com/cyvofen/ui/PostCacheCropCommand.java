package com.cyvofen.ui;

import java.io.File;

/**
 * Opens the dashboard's crop screen with the cached file.
 */
public class PostCacheCropCommand implements PostCacheCommand {

    /**
     * start the CropActivity with the cached image
     * @param dash EditDashboard
     * @param imgFile cached file
     */
    @Override
    public void execute(EditDashboard dash, File imgFile) {
        dash.startCropActivity(imgFile);
    }
}
