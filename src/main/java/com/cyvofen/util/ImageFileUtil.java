/*
 * Maps between image MIME types, Bitmap.CompressFormat values and file extensions, and builds
 * files in a named album under the public Pictures directory. Album lookup, createDestinationFile
 * and the format helpers combine to produce a destination File whose extension matches the
 * compress format. Unrecognised input falls back to JPEG or .jpg rather than null. WEBP is
 * accepted only when Util.isIceCreamSandwichPlus() is true, except in toMimeType.
 */
package com.cyvofen.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap.CompressFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.List;

public class ImageFileUtil {

	public static final String tag = ImageFileUtil.class.getName();

	private ImageFileUtil() {
		// hidden
	}

	public static File getAlbumDirByName(final String albumName) {
		String pictureDirAbsolutePath = getPicturesDirectory();
		File albumDir = new File(pictureDirAbsolutePath + "/" + albumName);
		// An existing directory is returned as is; if mkdirs fails the method returns null, so
		// callers must check.
		if (!albumDir.exists()) {
			if (!albumDir.mkdirs()) {
				albumDir = null;
			}
		}

		return albumDir;
	}

	private static String getPicturesDirectory() {
		File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		return picturesDir.getAbsolutePath();
	}

	/**
	 * Creates a file named from the image prefix, the current time and the
	 * extension of the given format.
	 */
	public static File createDestinationFile(final File albumDir, final CompressFormat compressFormat) {
		final String extension = toSupportedFileExtension(compressFormat);
		// The name is the prefix, an underscore, the current millisecond time and the extension,
		// so two calls in the same millisecond give the same name.
		final String imgName = ConstDef.IMG_FILE_PREFIX + "_" + System.currentTimeMillis() + extension;
		return createImageFile(albumDir, imgName);
	}

	public static File createImageFile(final File dir, final String imgNameWithExt) {
		// Only builds the path; nothing is created on disk.
		return new File(dir.toString(), imgNameWithExt);
	}

	public static boolean isMimeTypeSupported(final String mimeType) {
		// The regex must match the whole string, so a value with parameters such as ;charset
		// fails; a null mimeType throws NullPointerException.
		return mimeType.matches(ConstDef.SUPPORTED_IMAGE_MIME_TYPES);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static CompressFormat toSupportedCompressionFormat(final String mimeType) {
		CompressFormat imageFormat = null;

		if (StringUtil.equals(mimeType, ConstDef.MIME_TYPE_JPEG)) {
			imageFormat = CompressFormat.JPEG;
		} else if (StringUtil.equals(mimeType, ConstDef.MIME_TYPE_PNG)) {
			imageFormat = CompressFormat.PNG;
		} else if (StringUtil.equals(mimeType, ConstDef.MIME_TYPE_WEBP) && Util.isIceCreamSandwichPlus()) {
			imageFormat = CompressFormat.WEBP;
		} else { // misconfiguration
			// Unknown types are reported through Util.logException but still yield JPEG, so the
			// method never returns null.
			Util.logException(new RuntimeException("Unsupported file type: " + mimeType));
			imageFormat = CompressFormat.JPEG; // by default
		}

		return imageFormat;
	}

	public static String toSupportedFileExtension(final String mimeType) {
		String fileExtension = null;

		if (StringUtil.equals(mimeType, ConstDef.MIME_TYPE_JPEG)) {
			fileExtension = ".jpg";
		} else if (StringUtil.equals(mimeType, ConstDef.MIME_TYPE_PNG)) {
			fileExtension = ".png";
		} else if (StringUtil.equals(mimeType, ConstDef.MIME_TYPE_WEBP) && Util.isIceCreamSandwichPlus()) {
			fileExtension = ".webp";
		} else {
			// Same mapping as toSupportedCompressionFormat, but the fallback to .jpg is not
			// logged.
			fileExtension = ".jpg";

		}

		return fileExtension;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static String toMimeType(final CompressFormat compressFormat) {
		final String mime;
		// compressFormat must not be null, since equals is called on it; unlike the other
		// mappings, WEBP here skips the platform check.
		if (compressFormat.equals(CompressFormat.JPEG)) {
			mime = ConstDef.MIME_TYPE_JPEG;
		} else if (compressFormat.equals(CompressFormat.PNG)) {
			mime = ConstDef.MIME_TYPE_PNG;
		} else if (compressFormat.equals(CompressFormat.WEBP)) {
			mime = ConstDef.MIME_TYPE_WEBP;
		} else {
			mime = ConstDef.MIME_TYPE_JPEG;
		}
		return mime;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static String toSupportedFileExtension(final CompressFormat compressFormat) {
		final String fileExtension;

		if (compressFormat.equals(CompressFormat.JPEG)) {
			fileExtension = ".jpg";
		} else if (compressFormat.equals(CompressFormat.PNG)) {
			fileExtension = ".png";
		} else if (compressFormat.equals(CompressFormat.WEBP) && Util.isIceCreamSandwichPlus()) {
			fileExtension = ".webp";
		} else {
			fileExtension = ".jpg";
		}

		return fileExtension;
	}

	public static void deleteFiles(final List<String> filePathList) {
		// Each path is tried on its own; a failed delete is logged and the loop moves on to the
		// next path.
		for (String filePath : filePathList) {
			File file = new File(filePath);
			boolean deleted = file.delete();
			if (!deleted) {
				Log.e(tag, "File could not be deleted");
			}
		}
	}
}
