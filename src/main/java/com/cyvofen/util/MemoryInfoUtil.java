package com.cyvofen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class MemoryInfoUtil {
	
	private final static String tag = MemoryInfoUtil.class.getName();
	
	private MemoryInfoUtil() {
		// hidden constructor
	}

	/** 
	 * limit the available memory a gallery activity can use at any moment
	 */
	public static long getGalleryCacheLimit(final Context ctx) {
		// With a 64 MB memory class and a fraction of 0.8, the limit is 53,687,091 bytes.
		long memLimit = getDeviceMemoryLimit(ctx);
		
		// use only a percentage of the available memory 
		return (long) (memLimit * ConstDef.PERCENTAGE_OF_FREE_MEMORY_FOR_GALLERY_CACHE);
	}

	/**
	 * equally share the dashboard's part of the memory among its images
	 */
	public static long getDashMaxBytesPerImage(final Context ctx) {
		// The dashboard share is split over four images. A 64 MB class at 0.85 gives 57,042,534
		// bytes, which is 14,260,633 bytes per image.
		long deviceMemoryLimit = getDeviceMemoryLimit(ctx);
		long dashMemoryLimit = calculateDashMemoryLimit(deviceMemoryLimit);
		int numberOfImages = 4;
		long sizePerImage = dashMemoryLimit / numberOfImages;
		
		Log.d(tag, "deviceMemoryLimit: " + StringUtil.printBytes(deviceMemoryLimit));
		Log.d(tag, "dashMemoryLimit  : " + StringUtil.printBytes(dashMemoryLimit));
		Log.d(tag, "sizePerImage     : " + StringUtil.printBytes(sizePerImage));

		return sizePerImage;
	}
	
	@SuppressWarnings("static-method")
	private static long calculateDashMemoryLimit(long deviceMemoryLimit) {
		return (long) (deviceMemoryLimit * ConstDef.PERCENTAGE_OF_FREE_MEMORY_FOR_DASHBOARD);
	}

	/**
	 * The device's memory class, in bytes.
	 */
	private static long getDeviceMemoryLimit(final Context ctx) {
		// A memory class of 64 gives 67,108,864 bytes.
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);

		// value in MB 
		int memoryClass = activityManager.getMemoryClass();
		
		// value in bytes
		return memoryClass * Util.ONE_MB;
	}
}
