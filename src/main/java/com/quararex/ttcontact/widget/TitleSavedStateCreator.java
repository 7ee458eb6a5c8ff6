/*
 * Parcelable creator that rebuilds TitlePageIndicator.SavedState from a Parcel and allocates
 * arrays of it for Android state restoration.
 */
package com.quararex.ttcontact.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class TitleSavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new TitlePageIndicator.SavedState(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new TitlePageIndicator.SavedState[size];
	}
}
