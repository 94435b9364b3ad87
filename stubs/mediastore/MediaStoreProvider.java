/*
 * An in-memory image index that holds only what scan adds, unlike the platform media store, which
 * indexes shared storage by itself. Queries, deletes and file opens all run against that one
 * table.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the device's media store (authority "media"), written from this app's calls. It
 * serves the image files of the folders handed to scan: one row per image in an SQLite table, with
 * _id, _data, _display_name, bucket_display_name, datetaken (the file's modification time) and
 * orientation (from the file's EXIF). Query, selection, arguments and sort order go to SQLite;
 * delete removes the rows and their files and, as the media store does, notifies the queries'
 * observers; openFile opens a row's file.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "images";
    private static final String IMAGE_FILE = "(?i).*\\.(jpe?g|png|webp|gif|bmp)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + Images.Media._ID + " INTEGER PRIMARY KEY, "
                + Images.Media.DATA + " TEXT, " + Images.Media.DISPLAY_NAME + " TEXT, "
                + Images.Media.BUCKET_DISPLAY_NAME + " TEXT, " + Images.Media.DATE_TAKEN + " INTEGER, "
                + Images.Media.ORIENTATION + " INTEGER)");
        return true;
    }

    /**
     * Adds a row for each image file of the folder, and returns how many were added.
     */
    public int scan(File folder) throws IOException {
        File[] files = folder.listFiles();
        int added = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().matches(IMAGE_FILE)) {
                    ContentValues row = new ContentValues();
                    row.put(Images.Media.DATA, file.getAbsolutePath());
                    row.put(Images.Media.DISPLAY_NAME, file.getName());
                    row.put(Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
                    row.put(Images.Media.DATE_TAKEN, file.lastModified());
                    row.put(Images.Media.ORIENTATION, orientation(file));
                    db.insert(TABLE, null, row);
                    added++;
                }
            }
        }
        return added;
    }

    private static int orientation(File file) {
        int exif;
        try {
            exif = new ExifInterface(file).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return 0;
        }
        switch (exif) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = db.query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[]{Images.Media.DATA}, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        int deleted = db.delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{Images.Media.DATA}, null, null, null);
        try {
            if (!hasId(uri) || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // The mode argument is ignored and the file always opens read-only, whereas the media
            // store honors write modes for its rows.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            cursor.close();
        }
    }

    /**
     * A URI ending in a row id narrows the selection to that row.
     */
    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        if (!hasId(uri)) {
            return selection;
        }
        return (selection == null ? "" : "(" + selection + ") AND ") + Images.Media._ID + " = ?";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        if (!hasId(uri)) {
            return args;
        }
        String[] withId = new String[args.length + 1];
        System.arraycopy(args, 0, withId, 0, args.length);
        withId[args.length] = String.valueOf(ContentUris.parseId(uri));
        return withId;
    }

    @Override
    public String getType(Uri uri) {
        // This gives null for every URI, where the media store returns the row's MIME type, such
        // as image/jpeg.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting throws here, while the media store accepts new image rows; update below
        // likewise throws, where the media store applies the change.
        throw new UnsupportedOperationException("The app inserts no images");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app updates no images");
    }
}
