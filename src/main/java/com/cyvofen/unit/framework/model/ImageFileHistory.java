/*
 * Keeps an undo/redo list of image file paths capped at maxSize, with index at the current entry
 * (−1 when empty). Adding a path discards every entry after the current one, appends, and evicts
 * the oldest entry if over the cap; the discarded paths are returned so the caller can delete
 * their files.
 */
package com.cyvofen.unit.framework.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageFileHistory implements Serializable {
    private static final long serialVersionUID = 2792710262789011831L;
    private int maxSize;
    private List<String> imagePaths = new ArrayList<>();
    private int index = -1;

    public ImageFileHistory(  int maxSize) {
        this.maxSize = maxSize;
    }
    public List<String> getPaths() {
        return new ArrayList<>(imagePaths);
    }
    public List<String> addPath(String path) {
        List<String> tobeRemoved = getPathsTobeRemoved();
        imagePaths = getRemainingList();
        imagePaths.add(path);
        // With maxSize 3 and [a,b,c] at index 2, adding d gives [a,b,c,d], drops a, returns [a]
        // and sets index to 2.
        if (imagePaths.size() > maxSize) {
            tobeRemoved.add(imagePaths.remove(0));
        }
        index = imagePaths.size() - 1;
        return tobeRemoved;
    }
    private List<String> getPathsTobeRemoved() {
        // Everything past index; on an empty history index+1 is 0, giving an empty list.
        return new ArrayList<String>(imagePaths.subList(index + 1, imagePaths.size()));
    }
    private List<String> getRemainingList() {
        return new ArrayList<String>(imagePaths.subList(0, index + 1));
    }
    /**
     * Precondition: hasNext is true, otherwise get throws.
     */
    public String redo() {
        index++;
        return imagePaths.get(index);
    }
    public String undo() {
        index--;
        return imagePaths.get(index);
    }
    public Boolean hasNext() {
        return index < imagePaths.size() - 1;
    }
    public Boolean hasPrevious() {
        return index > 0 && imagePaths.size() > 1;
    }
    public int size() {
        return imagePaths.size();
    }
    public String getCurrentFilePath() {
        return imagePaths.get(index);
    }
    public Uri getCurrentFileUri() {
        String filePath = getCurrentFilePath();
        return Uri.fromFile(new File(filePath));
    }
}
