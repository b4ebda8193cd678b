/*
 * Parcelable creator that rebuilds Size objects by handing the Parcel to Size's Parcel
 * constructor, and allocates Size arrays of the requested length.
 */
package com.linecorp.sodacam.android.infra.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SizeCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new Size(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new Size[size];
    }
}
