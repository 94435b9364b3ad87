package com.cyvofen.ui.thumbnail;

/*
Contains the information needed to load the thumbnail of an image file
*/ 

public class ThumbInfo extends BaseImageInfo {

    private int originalImageId;

    private String thumbUri;

    private final static String FILE_SCHEME = "file://";

    /**
     *
     * @param rawPath               The file path of the thumbnail; it is turned into a file:// URI.
     * @param originalImageId
     * @param thumbId
     */
    public ThumbInfo( String rawPath, int originalImageId, int thumbId ) {
        // Equality and hash come from thumbId, not originalImageId.
        super( thumbId );
        this.originalImageId = originalImageId;
        this.thumbUri = FILE_SCHEME + rawPath;
    }

    public int getOriginalImageId() {
        return originalImageId;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    @Override
    public String toString() {
        // Shows the original image id, not the thumbnail id.
        return String.valueOf( originalImageId );
    }
}
