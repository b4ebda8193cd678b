/*
 * Rebuilds ExifLocation objects for the CREATOR field by calling the Parcel constructor, and
 * allocates typed arrays of the requested size.
 */
package com.linecorp.sodacam.android.camera.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ExifLocationCreator implements Parcelable.Creator<ExifLocation> {
    ExifLocationCreator() {
    }

    @Override
    public ExifLocation createFromParcel(Parcel source) {
        return new ExifLocation(source);
    }

    @Override
    public ExifLocation[] newArray(int size) {
        return new ExifLocation[size];
    }
}
