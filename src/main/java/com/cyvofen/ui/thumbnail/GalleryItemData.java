/*
 * Wraps one path string so it can be passed through a Parcel, such as in an Intent or saved state.
 * writeToParcel writes only the path, and the Parcel constructor reads it back.
 */
package com.cyvofen.ui.thumbnail;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryItemData implements Parcelable {

	private String path;

	public GalleryItemData( String pathUri ) {
		this.path = pathUri;
	}	

	/**
	 * Reads exactly the one string writeToParcel writes, so the two must stay in the same order if
	 * fields are added.
	 */
	public GalleryItemData ( Parcel source ) {
		this.path = source.readString();
	}

	public String getPath() {
		return path;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeString( path );	
	}

	/**
	 * Android uses this static field to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<GalleryItemData> CREATOR = 
			new Parcelable.Creator<GalleryItemData>() {
		@Override
		public GalleryItemData createFromParcel( Parcel source) {
			return new GalleryItemData( source );
		}

		@Override
		public GalleryItemData[] newArray( int size ) {
			return new GalleryItemData[size];
		}
	};

}
