/*
 * Builds a ThumbInfo from the current cursor row, using column indexes looked up once per cursor.
 */
package com.cyvofen.ui.adapters;

import android.database.Cursor;
import android.provider.MediaStore;

import com.cyvofen.ui.thumbnail.ThumbInfo;

public class ThumbnailFactory implements LazyList.ItemFactory<ThumbInfo> {

    private final int thumbPathIndex;
    private final int thumbIdIndex;
    private final int imgIdIndex;

    public ThumbnailFactory(Cursor cursor) {

        // Both id indexes come from the _ID column; getColumnIndex returns -1 if a column is
        // absent.
        thumbIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        thumbPathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        imgIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

    }

    @Override
    public ThumbInfo createItem(Cursor cursor) {

        // The cursor must already be on the wanted row, as LazyList.get ensures.
        return new ThumbInfo(
                cursor.getString(thumbPathIndex),
                cursor.getInt(imgIdIndex),
                cursor.getInt(thumbIdIndex));
    }
}
