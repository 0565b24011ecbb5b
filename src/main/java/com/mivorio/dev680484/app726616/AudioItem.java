/*
 * An object with no fields that can pass through a Parcel: writing stores nothing and reading just
 * builds a fresh instance.
 */
package com.mivorio.dev680484.app726616;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	public static final Creator<AudioItem> CREATOR = new Creator() {
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	/**
	 * Private, so instances come only from CREATOR.
	 */
	private AudioItem() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
	}

}
