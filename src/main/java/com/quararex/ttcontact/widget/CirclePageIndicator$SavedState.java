package com.quararex.ttcontact.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Writes the current page after the superclass state. The Parcel constructor must read in that
 * same order.
 */
class CirclePageIndicator$SavedState extends View.BaseSavedState {

    /**
     * Android looks up a public static field with exactly this name when unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new CircleSavedStateCreator();

    int savedPage;

    CirclePageIndicator$SavedState(Parcel source) {
        super(source);
        savedPage = source.readInt();
    }

    public CirclePageIndicator$SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(savedPage);
    }
}
