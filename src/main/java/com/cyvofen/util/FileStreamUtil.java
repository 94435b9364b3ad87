/*
 * Closes or flushes a stream for callers that must not fail on it. Null is skipped, and an
 * IOException is written to the error log, tagged with the class's full name, and then dropped.
 */
package com.cyvofen.util;

import android.util.Log;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Null-safe stream helpers: an IOException is logged, never thrown.
 */
public class FileStreamUtil {

	private static final String tag = FileStreamUtil.class.getName();

	private FileStreamUtil() {
		// hidden constructor
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.e(tag, "Exception", e);
			}
		}
	}

	public static void flushStream(Flushable stream) {
		if (stream != null) {
			try {
				stream.flush();
			} catch (IOException e) {
				Log.e(tag, "Exception", e);
			}
		}
	}
}
