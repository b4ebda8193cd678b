/*
 * Builds VideoModel.Clip objects back from a Parcel, using Clip's Parcel constructor.
 */
package com.linecorp.sodacam.android.camera.record.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ClipCreator implements Parcelable.Creator<VideoModel.Clip> {
    @Override public VideoModel.Clip createFromParcel(Parcel source) {
        return new VideoModel.Clip(source);
    }

    @Override public VideoModel.Clip[] newArray(int size) {
        return new VideoModel.Clip[size];
    }
}
