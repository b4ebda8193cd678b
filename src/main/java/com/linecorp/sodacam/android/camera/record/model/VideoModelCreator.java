/*
 * Builds VideoModel objects back from a Parcel, using the model's Parcel constructor.
 */
package com.linecorp.sodacam.android.camera.record.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoModelCreator implements Parcelable.Creator<VideoModel> {
    @Override public VideoModel createFromParcel(Parcel source) {
        return new VideoModel(source);
    }

    @Override public VideoModel[] newArray(int size) {
        return new VideoModel[size];
    }
}
