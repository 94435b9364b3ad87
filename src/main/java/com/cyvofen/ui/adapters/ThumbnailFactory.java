package com.cyvofen.ui.adapters;

import android.database.Cursor;
import android.provider.MediaStore;

import com.cyvofen.ui.thumbnail.ThumbInfo;

/**
 * Builds a ThumbInfo from a MediaStore row, using column indexes looked up once per cursor.
 */
public class ThumbnailFactory implements LazyList.ItemFactory<ThumbInfo> {

    private final int thumbPathIndex;
    private final int thumbIdIndex;
    private final int imgIdIndex;
    private final int imgBucketNameIndex;

    public ThumbnailFactory(Cursor cursor) {

        // getColumnIndex returns -1 when a column is not in the cursor's projection.
        imgBucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        thumbIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        thumbPathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        imgIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

    }

    @Override
    public ThumbInfo createItem(Cursor cursor) {

        final String imgBucketName = cursor.getString(imgBucketNameIndex);
        // Argument order is path, image id, then thumb id.
        final ThumbInfo thumb = new ThumbInfo(
                cursor.getString(thumbPathIndex),
                cursor.getInt(imgIdIndex),
                cursor.getInt(thumbIdIndex));

        return thumb;
    }
}
