package com.cyvofen.ui;

import java.io.File;

/**
 * Action run after a bitmap has been written to a cache file.
 */
public interface PostCacheCommand {

    /**
     * Do the command after the Bitmap saved in the cache.
     * @param dash EditDashboard
     * @param imgFile cached file
     */
    void execute(EditDashboard dash, File imgFile);
}
