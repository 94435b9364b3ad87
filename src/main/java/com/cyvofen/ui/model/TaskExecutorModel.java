/*
 * Holds the settings an image task reads: file extension, compress format, source URI, cache
 * directory, a byte limit per image and the view's maximum length. It is plain getters and setters
 * with no checks between fields. maxBytesPerImage and viewMaxLen stay 0 until they are set.
 */
package com.cyvofen.ui.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class TaskExecutorModel {
	private String imageFileExtension;
	// compress format should be compatible with imageFileExtension to avoid 
	// saving compressed (e.g. JPEG) data with uncompressed (e.g. PNG) extension
	// and vice-versa
	private Bitmap.CompressFormat compressFormat;
	private Uri imgUri;
	private String cacheDirPath;
	/**
	 * Stays 0 until setMaxBytesPerImage is called.
	 */
	private long maxBytesPerImage;


	/** 
	 * Max length of view. 
	 */	
	private int viewMaxLen;

	public Bitmap.CompressFormat getCompressFormat() {
		return compressFormat;
	}

	public String getImageFileExtension() {
		return imageFileExtension;
	}

	public Uri getImgUri() {
		return imgUri;
	}

	public String getCacheDirPath() {
		return cacheDirPath;
	}

	public long getMaxBytesPerImage() {
		return maxBytesPerImage;
	}

	public void setMaxBytesPerImage( long maxBytesPerImage )
	{
		this.maxBytesPerImage = maxBytesPerImage;
	}	

	public int getViewMaxLen() {
		return viewMaxLen;
	}

	public void setCompressFormat( Bitmap.CompressFormat compressFormat ) {
		this.compressFormat = compressFormat;
	}

	public void setImageFileExtension( String imageFileExtension ) {
		this.imageFileExtension = imageFileExtension;
	}

	public void setImgUri ( Uri imgUri ) {
		this.imgUri = imgUri;
	}

	public void setCacheDirPath( String cacheDirPath )
	{
		this.cacheDirPath = cacheDirPath;
	}	
	public void setViewMaxLen( int viewMaxLen )
	{
		this.viewMaxLen = viewMaxLen;
	}

	/**
	 * compressFormat must be set before this is called, because name() is called on it directly;
	 * cacheDirPath and viewMaxLen are left out of the text.
	 */
	@Override
	public String toString() {
		return "imageFileExtension " + imageFileExtension + "\n compressFormat " + compressFormat.name() + 
				"\n maxBytesPerImage " + maxBytesPerImage + "\n imgUri " + imgUri;
	}
}
