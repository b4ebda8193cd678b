/*
 * Timing rules for one splash entry, read from JSON and passed between components as a Parcelable.
 * from and to bound the display window in epoch milliseconds. gapSec sets the minimum time between
 * displays, with two special values handled by SplashManager.chooseSplash.
 */
package com.linecorp.sodacam.android.splash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Display implements Parcelable {
    /**
     * gapSec values with special meaning: ONCE (0) shows an entry a single time, and EVERY_TIME
     * (1) shows it on every launch.
     */
    public static final long ONCE = 0;
    public static final long EVERY_TIME = 1;
    
    @SerializedName("duration")
    private int duration;
    
    @SerializedName("from")
    private long from;
    
    /**
     * An absent gapSec stays 0, which counts as ONCE.
     */
    @SerializedName("gapSec")
    private long gapSec = 0;

    @SerializedName("to")
    private long to;

    public Display() {
    }

    public int getDuration() {
        return duration;
    }

    public long getFrom() {
        return from;
    }

    public long getGapSec() {
        return gapSec;
    }

    public long getTo() {
        return to;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setGapSec(long gapSec) {
        this.gapSec = gapSec;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public static final Creator<Display> CREATOR = new Creator<Display>() {
        @Override
        public Display createFromParcel(Parcel in) {
            return new Display(in);
        }

        @Override
        public Display[] newArray(int size) {
            return new Display[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order duration, from, gapSec, to. The Parcel constructor must
        // read them back in the same order.
        dest.writeInt(duration);
        dest.writeLong(from);
        dest.writeLong(gapSec);
        dest.writeLong(to);
    }

    protected Display(Parcel in) {
        // Reads the fields in the order writeToParcel writes them.
        duration = in.readInt();
        from = in.readLong();
        gapSec = in.readLong();
        to = in.readLong();
    }
}
