/*
 * Holds GPS fields as EXIF-style strings, built from an Android Location, a metadata-extractor
 * GeoLocation, raw tag text set by ExifHelper, or a Parcel. The number-based constructors split a
 * signed coordinate into a degrees, minutes and seconds rational string plus an N/S or E/W
 * reference, and an altitude into its magnitude plus a 0 or 1 reference. A value of exactly zero
 * leaves its pair null, which ExifHelper then skips when writing.
 */
package com.linecorp.sodacam.android.camera.utils;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.drew.lang.GeoLocation;
import com.linecorp.sodacam.android.infra.model.BaseModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.SodaUtils;

public class ExifLocation extends BaseModel implements Parcelable {
    public static final Creator<ExifLocation> CREATOR = new ExifLocationCreator();
    public String altitude = null;
    public String altitudeRef = null;
    public String dateStamp = null;
    public String latitude = null;
    public String latitudeRef = null;
    public String longitude = null;
    public String longitudeRef = null;
    public String processingMethod = null;
    public String timeStamp = null;

    public ExifLocation() {
    }

    /**
     * A null location leaves every field null; otherwise the provider name becomes the processing
     * method.
     */
    public ExifLocation(Location location) {
        if (location != null) {
            this.processingMethod = location.getProvider();
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setAltitude(location.getAltitude());
            long time = location.getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            Date date = calendar.getTime();
            // Stamps are set only for years after 1970. A time of 0 gives 1970 and leaves
            // dateStamp and timeStamp null. The format uses UTC, as EXIF requires.
            if (calendar.get(Calendar.YEAR) - 1900 > 70) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd", Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                this.dateStamp = dateFormat.format(date);
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                this.timeStamp = timeFormat.format(date);
            }
        }
    }

    /**
     * Altitude is passed as 0, so the altitude fields stay null; the argument is not null-checked,
     * so a null GeoLocation throws.
     */
    public ExifLocation(GeoLocation location) {
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        setAltitude(0);
    }

    private void setLatitude(double latitude) {
        if (latitude != 0.0d) {
            // EXIF stores the magnitude; the sign goes into the reference
            double value = Math.abs(latitude);
            // For -37.5125: value is 37.5125, deg is 37, min is floor(0.5125 * 60 = 30.75) = 30,
            // and the remainder 0.0125 degrees times 3600000 gives about 45000 thousandths of a
            // second, so the string is 37/1,30/1,45000.0/1000 (a double, so it prints with a
            // decimal point and may show rounding digits) and the reference is S.
            int deg = (int) Math.floor(value);
            int min = (int) Math.floor((value - ((double) deg)) * 60.0d);
            this.latitude = deg
                + "/1,"
                + min
                + "/1,"
                + ((value - (((double) deg) + (((double) min) / 60.0d))) * 3600000.0d)
                + "/1000";
            this.latitudeRef = latitude > 0.0d ? "N" : "S";
        }
    }

    private void setLongitude(double longitude) {
        if (longitude != 0.0d) {
            // EXIF stores the magnitude; the sign goes into the reference
            double value = Math.abs(longitude);
            int deg = (int) Math.floor(value);
            // Same split as setLatitude; a positive value gives E and a negative one W.
            int min = (int) Math.floor((value - ((double) deg)) * 60.0d);
            this.longitude = deg
                + "/1,"
                + min
                + "/1,"
                + ((value - (((double) deg) + (((double) min) / 60.0d))) * 3600000.0d)
                + "/1000";
            this.longitudeRef = longitude > 0.0d ? "E" : "W";
        }
    }

    private void setAltitude(double altitude) {
        if (altitude != 0.0d) {
            // The magnitude is written as a plain decimal string, so -12.5 gives 12.5 with
            // reference 1, which EXIF reads as below sea level, and 12.5 gives reference 0.
            this.altitude = Double.toString(Math.abs(altitude));
            this.altitudeRef = altitude > 0.0d ? "0" : "1";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        String str = SodaUtils.newBuilder("processingMethod = ").append(this.processingMethod).append(", ")
                                                      .toString();
        String str2 = "latitude = " + this.latitude + ", ";
        String str3 = "latitudeRef = " + this.latitudeRef + ", ";
        String str4 = "longitude = " + this.longitude + ", ";
        String str5 = "longitudeRef = " + this.longitudeRef + ", ";
        String str6 = "altitude = " + this.altitude + ", ";
        String str7 = "altitudeRef = " + this.altitudeRef + ", ";
        return str + str2 + str3 + str4 + str5 + str6 + str7
            + ("dateStamp = " + this.dateStamp + ", ") + ("timeStamp = " + this.timeStamp);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the order of reads in the Parcel constructor.
        dest.writeString(this.processingMethod);
        dest.writeString(this.latitude);
        dest.writeString(this.latitudeRef);
        dest.writeString(this.longitude);
        dest.writeString(this.longitudeRef);
        dest.writeString(this.altitude);
        dest.writeString(this.altitudeRef);
        dest.writeString(this.dateStamp);
        dest.writeString(this.timeStamp);
    }

    public ExifLocation(Parcel in) {
        this.processingMethod = in.readString();
        this.latitude = in.readString();
        this.latitudeRef = in.readString();
        this.longitude = in.readString();
        this.longitudeRef = in.readString();
        this.altitude = in.readString();
        this.altitudeRef = in.readString();
        this.dateStamp = in.readString();
        this.timeStamp = in.readString();
    }
}
