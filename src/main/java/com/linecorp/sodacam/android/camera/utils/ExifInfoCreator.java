/*
 * Rebuilds ExifInfo objects for the CREATOR field by calling the Parcel constructor, and allocates
 * typed arrays of the requested size.
 */
package com.linecorp.sodacam.android.camera.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ExifInfoCreator implements Parcelable.Creator<ExifInfo> {
    ExifInfoCreator() {
    }

    @Override
    public ExifInfo createFromParcel(Parcel source) {
        return new ExifInfo(source);
    }

    @Override
    public ExifInfo[] newArray(int size) {
        return new ExifInfo[size];
    }
}
