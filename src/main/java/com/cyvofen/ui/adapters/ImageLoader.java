/*
 * Queries the device's external image media store for file path, id, orientation and bucket name,
 * newest taken first, through the support LoaderManager, and hands the result to the gallery as a
 * lazily built thumbnail list. The constructor starts the loader right away, so onCreateLoader
 * runs as part of or after construction. destroy tears the loader down under the same id.
 */
package com.cyvofen.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.cyvofen.ui.GalleryActivity;
import com.cyvofen.ui.thumbnail.ThumbInfo;
import com.cyvofen.util.Util;

public class ImageLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader id used for both initLoader and destroyLoader.
     */
    public static final int ID = 0;
    private static final String tag = ImageLoader.class.getName();
    private static final String ORDER_BY_DATE_DESC = "datetaken DESC";
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    private GalleryActivity gallery;
    /**
     * Start time in nanoseconds, used for the creation metric logged in onCreateLoader.
     */
    private long t1;

    public ImageLoader(GalleryActivity gallery) {
        this.gallery = gallery;
        t1 = System.nanoTime();
        // kick the loader
        gallery.getSupportLoaderManager().initLoader(ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(tag, "metrics ImageLoader created in: " + Util.elapsedTimeInMillis(t1));
        CursorLoader loader = null;
        // Only id 0 is served; any other id gets a null loader.
        if (id == ID) {
            Log.d(tag, "onCreateLoader");
            // The application context keeps the activity itself out of the loader.
            Context ctx = gallery.getApplicationContext();
            loader = new CursorLoader(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, ORDER_BY_DATE_DESC);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        Log.d(tag, "onLoadFinished");
        // A null or empty result is only logged, and the gallery's adapter is not set up in that
        // case.
        if (cursor == null || cursor.getCount() == 0) {
            Util.logException(new RuntimeException("onLoadFinished() count=0"));
        } else {
            // The same cursor feeds the list, which takes its size from it, and the factory, which
            // resolves column indexes from it once.
            LazyList<ThumbInfo> infoList = new LazyList<ThumbInfo>(cursor, new ThumbnailFactory(cursor));
            gallery.setupAdapter(infoList);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d(tag, "onLoaderReset");
    }

    public void destroy() {
        Log.d(tag, "destroy");
        gallery.getSupportLoaderManager().destroyLoader(ID);
    }
}
