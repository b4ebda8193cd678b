/*
 * Carries EXIF values from ExifHelper's readers to saveExifInfo and can travel through a Parcel.
 * Int fields use Integer.MAX_VALUE, and focalLength its float form, as an unknown marker so the
 * writer can skip them, while strings default to empty. Orientation is held in degrees and
 * normalized when set.
 */
package com.linecorp.sodacam.android.camera.utils;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.sodacam.android.infra.model.BaseModel;

import unnamed.OrientationUtils;
import unnamed.SodaUtils;

public class ExifInfo extends BaseModel implements Parcelable {
    public static final Creator<ExifInfo> CREATOR = new ExifInfoCreator();
    public String aperture = "";
    public String dateTime = "";
    public String exposureTime = "";
    public ExifLocation gpsLocation;
    /*
     * flash :
     *     Flash did not fire = 0
     *     otherwise = 1
     *     2147483647 = "unknown"
     */
    public int flash = Integer.MAX_VALUE;
    // (float) Integer.MAX_VALUE means "unknown"
    public float focalLength = 2.1474836E9F;
    public int imageHeight = 0;
    public int imageWidth = 0;
    public String iso = "";
    public String make = "";
    public String model = "";
    /**
     * Private so that setOrientation is the usual way in; the Parcel constructor assigns it
     * directly without normalizing.
     */
    private int orientation = 0;
    public String userComment = "";
    /**
     * location is not written to or read from the Parcel, so it is null after unparceling even if
     * it was set.
     */
    public Location location;
    /*
     * whiteBalance :
     *     Auto white balance = 0
     *     otherwise = 1
     *     2147483647 = "unknown"
     */
    public int whiteBalance = Integer.MAX_VALUE;

    public ExifInfo() {
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // ExifHelper's readers pass the result of toDegrees, which is always 0, 90, 180 or 270.
        this.orientation = OrientationUtils.normalize(orientation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(SodaUtils.newBuilder("aperture = ").append(aperture).append(", ").toString());
        builder.append("dateTime = " + this.dateTime + ", ");
        builder.append("exposureTime = " + this.exposureTime + ", ");
        builder.append("flash = " + this.flash + ", ");
        builder.append("focalLength = " + this.focalLength + ", ");
        builder.append("imageHeight = " + this.imageHeight + ", ");
        builder.append("imageWidth = " + this.imageWidth + ", ");
        builder.append("iso = " + this.iso + ", ");
        builder.append("create = " + this.make + ", ");
        builder.append("model = " + this.model + ", ");
        builder.append("orientation = " + this.orientation + ", ");
        builder.append("whiteBalance = " + this.whiteBalance + ", ");
        if (this.gpsLocation != null) {
            builder.append(this.gpsLocation.toString());
        }
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the order of reads in the Parcel constructor; a new field
        // has to go in at the same place in both.
        dest.writeString(this.aperture);
        dest.writeString(this.dateTime);
        dest.writeString(this.exposureTime);
        dest.writeInt(this.flash);
        dest.writeFloat(this.focalLength);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.imageWidth);
        dest.writeString(this.iso);
        dest.writeString(this.make);
        dest.writeString(this.model);
        dest.writeInt(this.orientation);
        dest.writeInt(this.whiteBalance);
        // gpsLocation may be null here; Parcel writes a null marker for it and readParcelable
        // returns null on the other side.
        dest.writeParcelable(this.gpsLocation, flags);
        dest.writeString(this.userComment);
    }

    /**
     * Called by ExifInfoCreator to rebuild an object from the fields written by writeToParcel.
     */
    public ExifInfo(Parcel in) {
        this.aperture = in.readString();
        this.dateTime = in.readString();
        this.exposureTime = in.readString();
        this.flash = in.readInt();
        this.focalLength = in.readFloat();
        this.imageHeight = in.readInt();
        this.imageWidth = in.readInt();
        this.iso = in.readString();
        this.make = in.readString();
        this.model = in.readString();
        this.orientation = in.readInt();
        this.whiteBalance = in.readInt();
        this.gpsLocation = in.readParcelable(ExifLocation.class.getClassLoader());
        this.userComment = in.readString();
    }
}
