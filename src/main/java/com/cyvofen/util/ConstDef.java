/*
 * Shared constants for image MIME types, file naming, history size and memory shares. The memory
 * percentages are computed once, when the interface is initialised. Both branches of each helper
 * return the same value, so the platform check does not change the result.
 */
package com.cyvofen.util;

public interface ConstDef {
	
	public final static String MIME_TYPE_JPEG = "image/jpeg";
	public final static String MIME_TYPE_PNG = "image/png";
	public final static String MIME_TYPE_WEBP = "image/webp";
	/**
	 * Joined with | so that String.matches in ImageFileUtil treats it as alternatives: image/png
	 * matches, but image/pngx does not, since matches needs the whole string to fit.
	 */
	public final static String SUPPORTED_IMAGE_MIME_TYPES = MIME_TYPE_JPEG + "|" + MIME_TYPE_PNG + "|" + MIME_TYPE_WEBP + "|" + "image/gif";
	
	public final static String IMG_FILE_PREFIX = "Grafo";
	
	public final static int HISTORY_MAX_SIZE = 10;
	
	///////////////////////////////////////////////////////////////////////////////////
	// MEMORY RELATED
	//
	
	public final static double PERCENTAGE_OF_FREE_MEMORY_FOR_DASHBOARD = computePercentageOfFreeMemoryForDashboard();
	public final static double PERCENTAGE_OF_FREE_MEMORY_FOR_GALLERY_CACHE = computePercentageOfFreeMemoryForGalleryCache();

	static double computePercentageOfFreeMemoryForDashboard() {
		double percentage = -1.0;
		if (Util.isHoneyCombPlus()) {
			percentage = 0.85;
		} else {
			percentage = 0.85;
		}
		
		return percentage;
	}
	
	static double computePercentageOfFreeMemoryForGalleryCache() {
		double percentage = -1.0;
		if (Util.isHoneyCombPlus()) {
			percentage = 0.8;
		} else {
			percentage = 0.8;
		}

		return percentage;
	}
}
