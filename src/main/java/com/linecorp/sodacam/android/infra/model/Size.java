/*
 * A mutable width-and-height pair. It can be built empty, from two ints, as a copy of another Size
 * or from a parcel, and it writes itself back as the same two ints.
 */
package com.linecorp.sodacam.android.infra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A width and height in pixels. Parcelable through SizeCreator, and Serializable for VideoModel's
 * parcel.
 */
public class Size implements Parcelable, Serializable {
    public static final Parcelable.Creator<Size> CREATOR = new SizeCreator();

    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size(Size other) {
        this.width = other.width;
        this.height = other.height;
    }

    /**
     * The fields are read in the same order that writeToParcel writes them, width then height.
     */
    Size(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Either side being zero makes the size empty, so 1920×0 is empty. A negative side does not.
     */
    public boolean isEmpty() {
        return width == 0 || height == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
