package com.cyvofen.ui;

import java.io.File;

/**
 * Passes the cached image file to the dashboard for sharing.
 */
public class PostCacheShareCommand implements PostCacheCommand {

    /**
     * Share current bitmap.
     * @param dash EditDashboard
     * @param imgFile cached file
     */
    @Override
    public void execute(EditDashboard dash, File imgFile) {
        dash.share(imgFile);
    }
}
