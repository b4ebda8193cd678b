/*
 * Parcelable holder for a single URL read from the JSON key "url".
 */
package com.linecorp.sodacam.android.splash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdData implements Parcelable {
    
    @SerializedName("url")
    private String url;

    public AdData() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel in) {
            return new AdData(in);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel holds only the URL string, and the Parcel constructor reads it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    /**
     * Used by CREATOR to rebuild the object from the parcel.
     */
    protected AdData(Parcel in) {
        url = in.readString();
    }
}
