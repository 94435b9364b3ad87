/*
 * Names cache image files with a fixed prefix and deletes them. deleteFiles removes the listed
 * paths, then sweeps the directory for any remaining prefixed files.
 */
package com.cyvofen.unit.framework.model;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class ImageFileManager {
    private static final String CACHE_FILENAME_PREFIX = "tmpImg";

    /**
     * The name is prefix plus extension only, so files created with the same extension in one
     * directory share a name.
     */
    public static File createFile(File dir, String extension) {
        String name = createFileName(extension);
        return new File(dir, name);
    }
    private static String createFileName(String extension) {
        return CACHE_FILENAME_PREFIX + extension;
    }
    public static void deleteFiles(File dir, List<String> filePathList) {
        for (String path : filePathList) {
            File file = new File(path);
            file.delete();
        }
        deleteLeftoverFiles(dir);
    }
    private static void deleteLeftoverFiles(File dir) {
        File[] leftOvers = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename != null && filename.startsWith(CACHE_FILENAME_PREFIX);
            }
        });
        // listFiles returns null when dir is not a readable directory.
        if (leftOvers != null) {
            for (File imageFile : leftOvers) {
                if (imageFile.isFile()) {
                    imageFile.delete();
                }
            }
        }
    }
}
