/*
 * Static Android bitmap helpers for decoding, transforming and saving images. Size checks read
 * only the image header through inJustDecodeBounds, and the power-of-two sample calculators give
 * values suited to the inSampleSize argument of decodeBitmap. Memory estimates assume 4 bytes per
 * pixel, matching the ARGB_8888 config the decoders request. getImageOrientation returns degrees,
 * or -1, for rotateBitmap, which draws into a new bitmap. Streams and cursors are closed through
 * FileStreamUtil, and decode and file-open failures become null or false instead of exceptions.
 */
package com.cyvofen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {

	private static final String tag = BitmapUtil.class.getName();
	
	/**
	 * Quality handed to Bitmap.compress; lossless PNG output ignores it.
	 */
	public static final int DEFAULT_COMPRESSION_QUALITY = 95;

	// 5 Mega Pixel 
	private static final int _5MP = 5200000;
	
	private BitmapUtil() {
		// hidden constructor
	}

	public static void logPixel(Bitmap bmTemp, String logSufix) {
		// Samples the pixel at (10,10), so the bitmap must be at least 11x11 or getPixel throws
		// IllegalArgumentException.
		int pixel = bmTemp.getPixel(10, 10);
		Log.d(tag, logSufix + Color.red(pixel) + ", " + Color.green(pixel) + ", " + Color.blue(pixel) + ", " + Color.alpha(pixel));
	}
	
	public static void logBitmapInfo(int w, int h) {
		// Assumes 4 bytes per pixel as in ARGB_8888; for example, 1000x800 gives 3,200,000 bytes.
		int imageSizeInBytes = w * h * 4;
		Log.d(tag, "image rez       : " + w + "x" + h);
		Log.d(tag, "image size bytes: " + StringUtil.printBytes(imageSizeInBytes));
	}

	public static void myBitmapRecycle(Bitmap in) {
		// Null and already-recycled bitmaps are skipped, so calling this twice on the same bitmap
		// does nothing the second time.
		if ((in != null) && (!in.isRecycled())) {
			in.recycle();
		}
	}

	public static int newSampleCalculation(int inW, int inH, long maxSampleInBytes) {
		int inSampleSize = 1;

		// check if the bitmap is too big
		int width = inW;
		int height = inH;
		// Halves both sides and doubles the sample size until the 4-byte-per-pixel estimate fits.
		// For example, 4000x3000 with a 10,000,000-byte limit gives 48,000,000, then 2000x1500
		// gives 12,000,000, then 1000x750 gives 3,000,000, so the result is 4.
		while (width * height * 4 > maxSampleInBytes) {
			inSampleSize *= 2;

			width /= 2;
			height /= 2;
		}

		return inSampleSize;
	}

	public static boolean hasEqualDimensions(String srcPathName, Bitmap destBitmap) {
		boolean equalDimensions = false;

		// Only the file header is read; on a decode error outWidth and outHeight are -1, so the
		// comparison is false for any real bitmap.
		final BitmapFactory.Options options = getBitmapOptions(srcPathName);
		int srcW = options.outWidth;
		int srcH = options.outHeight;
		int destW = destBitmap.getWidth();
		int destH = destBitmap.getHeight();

		if ((srcW == destW) && (srcH == destH)) {
			equalDimensions = true;
		}

		return equalDimensions;
	}

	/**
	 * Verifies if the SRC bitmap has equal dimensions to the DEST bitmap.
	 */
	public static boolean hasEqualDimensions(Bitmap srcBitmap, Bitmap destBitmap) {
		boolean equalDimensions = false;

		int srcW = srcBitmap.getWidth();
		int srcH = srcBitmap.getHeight();
		int destW = destBitmap.getWidth();
		int destH = destBitmap.getHeight();

		if ((srcW == destW) && (srcH == destH)) {
			equalDimensions = true;
		}

		return equalDimensions;
	}

	// columns queried when reading the image orientation
	private static final String[] ORIENTATION_PROJECTION = { Images.Media._ID, Images.Media.ORIENTATION,
			Images.Media.DISPLAY_NAME };
	/**
	 * The by-name lookup needs only the id and the orientation.
	 */
	private static final String[] PROJECTION_FOR_NAME = { Images.Media._ID, Images.Media.ORIENTATION };

	/**
	 * Works in conjunction with BitmapUtil.rotateBitmap.
	 * 
	 * @return orientation degrees, or -1 if it could not be determined
	 */
	public static int getImageOrientation(final Context context, Uri imageUri) {
		final String imageScheme = imageUri.getScheme();
		// -1 means unknown and is what every path returns when no usable row is found.
		int orientation = -1;

		// A file Uri is resolved through the display-name lookup using its last path segment;
		// every other scheme, including a null one, is queried directly through the content
		// resolver.
		if ((imageScheme != null) && imageScheme.equals(ContentResolver.SCHEME_FILE)) {
			final String imagePath = imageUri.getLastPathSegment();
			orientation = getImageOrientation(context, imagePath);
		} else {
			final Cursor cursor = context.getContentResolver().query(imageUri, ORIENTATION_PROJECTION, null, null,
					null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				final int idColumn = cursor.getColumnIndex(Images.Media._ID);
				final int orientationColumn = cursor.getColumnIndex(Images.Media.ORIENTATION);
				int fileNames = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

				// Without an _ID column the row can't be identified, so the result is -1.
				if (idColumn == -1) {
					orientation = -1;
					cursor.close();
				} else {
					final int id = cursor.getInt(idColumn);
					orientation = cursor.getInt(orientationColumn);
					String filename = cursor.getString(fileNames);
					
					// The cursor is closed before the fallback lookup, which opens its own cursor.
					cursor.close();

					// an id of 0 means no usable record, so look the
					// orientation up by the file name instead
					if (id == 0) {
						if ((filename != null) && (filename.length() > 0)) {
							orientation = getImageOrientation(context, filename);
						} else {
							orientation = -1;
						}
					}
				}
			} else {
				// Covers both a null cursor and an empty result; orientation stays -1.
				FileStreamUtil.closeStream(cursor);
			}
		}

		return orientation;
	}

	/**
	 * Matches DISPLAY_NAME with LIKE, so % and _ in fileName act as SQL wildcards, and only the
	 * first matching row is used; no row or an id of 0 gives -1.
	 */
	private static int getImageOrientation(final Context context, String fileName) {
		final Uri allImagesUri = Images.Media.EXTERNAL_CONTENT_URI;
		final Cursor cursor = context.getContentResolver().query(allImagesUri, PROJECTION_FOR_NAME,
				Images.Media.DISPLAY_NAME + " LIKE ?", new String[] { fileName }, null);
		int orientation;
		if ((cursor != null) && (cursor.moveToFirst())) {
			final int idColumn = cursor.getColumnIndex(Images.Media._ID);
			final int orientationColumn = cursor.getColumnIndex(Images.Media.ORIENTATION);

			final int id = cursor.getInt(idColumn);
			orientation = cursor.getInt(orientationColumn);

			cursor.close();

			if (id == 0) {
				orientation = -1;
			}
		} else {
			orientation = -1;
			FileStreamUtil.closeStream(cursor);
		}

		return orientation;
	}

	public static Bitmap rotateBitmap(Bitmap immutable, int rotationDegrees) {

		float translationOffsetX = 0;
		float translationOffsetY = 0;

		int w = immutable.getWidth();
		int h = immutable.getHeight();

		int newWidth = w;
		int newHeight = h;

		Log.d(tag, "Degrees to rotate: " + rotationDegrees);

		// The canvas is rotated about a pivot chosen so the turned image lands inside the new
		// bounds. At 90 a w x h image becomes h x w with pivot (h/2, h/2), mapping (x,y) to (h-y,
		// x). At 270 the pivot is (w/2, w/2), mapping (x,y) to (y, w-x). At 180 the pivot is the
		// centre. Other values keep the size and pivot at the origin, so 0 copies unchanged.
		switch (rotationDegrees) {
		case 90:
			newWidth = h;
			newHeight = w;

			translationOffsetX = newWidth / 2f;
			translationOffsetY = newWidth / 2f;
			break;
		case 180:
			newWidth = w;
			newHeight = h;

			translationOffsetX = newWidth / 2f;
			translationOffsetY = newHeight / 2f;
			break;
		case 270:
			newWidth = h;
			newHeight = w;

			translationOffsetX = newHeight / 2f;
			translationOffsetY = newHeight / 2f;
			break;
		}

		// Always a new ARGB_8888 bitmap; the input is drawn from but neither changed nor recycled.
		Bitmap mutable = Bitmap.createBitmap(newWidth, newHeight, Config.ARGB_8888);

		Canvas canvas = new Canvas(mutable);
		// Negative values, such as the -1 from getImageOrientation, skip rotation and give a plain
		// copy.
		if (rotationDegrees >= 0) {
			canvas.rotate(rotationDegrees, translationOffsetX, translationOffsetY);
		}

		canvas.drawBitmap(immutable, 0, 0, null);

		return mutable;
	}

	/**
	 * Writes through a 16 KB buffer at DEFAULT_COMPRESSION_QUALITY and returns what compress
	 * reports; a destination that can't be opened is logged and gives false.
	 */
	public static boolean compressBitmap(final Bitmap src, final File destFile, final CompressFormat format) {
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		boolean retFlag = false;
		try {
			fileOutputStream = new FileOutputStream(destFile);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 16384);

			retFlag = src.compress(format, DEFAULT_COMPRESSION_QUALITY, bufferedOutputStream);

		} catch (FileNotFoundException e) {
			Util.logMessage("destFile: " + destFile.toString());
			Util.logMessage("format: " + format);
			Util.logException(e);
			Log.e(tag, "Exception", e);
		} finally {
			// Flushing first pushes buffered bytes into the file stream before that stream is
			// closed.
			FileStreamUtil.flushStream(bufferedOutputStream);
			FileStreamUtil.closeStream(fileOutputStream);
			FileStreamUtil.closeStream(bufferedOutputStream);
		}

		return retFlag;
	}

	public static Bitmap decodeBitmap(final Uri imgUri, final int inSampleSize, final Context context) {
		InputStream is = null;
		BufferedInputStream bis = null;
		Bitmap out = null;
		try {
			is = context.getContentResolver().openInputStream(imgUri);
			bis = new BufferedInputStream(is, 16384);

			// inSampleSize shrinks each side by that factor, so 4 gives a quarter of the width and
			// height. Any exception, such as a Uri that can't be opened, is logged and the method
			// returns null.
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = inSampleSize;
			options.inPreferredConfig = Config.ARGB_8888;

			out = BitmapFactory.decodeStream(bis, null, options);
		} catch (Exception e) {
			Util.logException(e);
			Log.e(tag, "Exception", e);
		} finally {
			FileStreamUtil.closeStream(is);
			FileStreamUtil.closeStream(bis);
		}

		return out;
	}

	/**
	 * The decoded image will use the ARGB_8888 config.
	 */
	public static Bitmap decodeFullBitmap(final String absPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Config.ARGB_8888;
		options.inScaled = false;

		final Bitmap immutable = BitmapFactory.decodeFile(absPath, options);
		Bitmap mutable = null;
		if (immutable == null) {
			mutable = null;
		} else {
			// decodeFile without inMutable returns an immutable bitmap, so the pixels are copied
			// into a newly created one that callers can draw into. The decoded original is
			// recycled right away to free its memory, and an undecodable path returns null.
			mutable = Bitmap.createBitmap(immutable.getWidth(), immutable.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(mutable);
			canvas.drawBitmap(immutable, 0, 0, null);

			immutable.recycle();
		}

		return mutable;
	}

	private static BitmapFactory.Options getBitmapOptions(final String srcPathName) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Fills outWidth, outHeight and outMimeType without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPathName, options);
		return options;
	}

	public static BitmapFactory.Options getBitmapOptions(final Uri imgUri, final Context context) {
		BitmapFactory.Options options = null;

		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(imgUri);
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			Util.logMessage(imgUri.toString());
			Util.logException(e);
			Log.e(tag, "Exception", e);
			// Null signals failure, so callers must check before reading outWidth; the finally
			// block still closes the stream.
			return null;
		} finally {
			FileStreamUtil.closeStream(is);
		}

		return options;
	}

	public static Bitmap createScaledBitmap(final Bitmap src, final int w, final int h) {
		// The false filter flag selects nearest-neighbour sampling instead of bilinear.
		return Bitmap.createScaledBitmap(src, w, h, false);
	}

	public static String getDimensions(final Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	public static int getMaxLen(final Bitmap bitmap) {
		return Math.max(bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Returns the power-of-two sample size that keeps the halved bitmap length
	 * from dropping below the view length.
	 */
	public static int calculateDownSample(int bitmapMaxLen, int viewMaxLen) {

		int sampleSize = 1;

		// For example, with bitmapMaxLen 4000 and viewMaxLen 900: 2000 >= 900 gives sample 2, 1000
		// >= 900 gives 4, then 500 < 900 stops, so the result is 4 and 1000 pixels remain.
		while ((bitmapMaxLen / 2) >= viewMaxLen) {
			bitmapMaxLen /= 2;

			sampleSize *= 2;
		}

		return sampleSize;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// memory RELATED CODE
	//

	public static boolean isLargerThen5MP(final Bitmap bitmap) {
		// Compares the pixel count with 5,200,000: 2592x1944 = 5,038,848 is not larger, while
		// 3000x2000 = 6,000,000 is.
		return ((bitmap.getWidth() * bitmap.getHeight()) > _5MP);
	}	
}
