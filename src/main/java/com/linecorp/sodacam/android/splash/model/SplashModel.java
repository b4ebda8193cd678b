/*
 * Holds the list of splash entries, read by Gson from the "splashes" key and parcelled as a typed
 * list rebuilt through SplashData.CREATOR. Response is the server response wrapper whose body is
 * this model.
 */
package com.linecorp.sodacam.android.splash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.linecorp.sodacam.android.infra.serverapi.model.BaseResponse;

import java.util.List;

import unnamed.SmartToStringBase;

public class SplashModel extends SmartToStringBase implements Parcelable {
    /**
     * Null when the key is absent; SplashFragment checks it with CollectionUtils.isEmpty before
     * iterating.
     */
    @SerializedName("splashes")
    private List<SplashData> splashes;

    public List<SplashData> getSplashes() {
        return splashes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed list so the constructor can rebuild it with SplashData.CREATOR.
        dest.writeTypedList(this.splashes);
    }

    protected SplashModel(Parcel in) {
        this.splashes = in.createTypedArrayList(SplashData.CREATOR);
    }

    public static final Parcelable.Creator<SplashModel> CREATOR = new Parcelable.Creator<SplashModel>() {
        @Override
        public SplashModel createFromParcel(Parcel source) {
            return new SplashModel(source);
        }

        @Override
        public SplashModel[] newArray(int size) {
            return new SplashModel[size];
        }
    };

    public static class Response extends BaseResponse<SplashModel> {

    }


}
