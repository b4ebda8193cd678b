/*
 * Stand-in for the Yrk ad SDK's location record (com.braredor.android.yrkad.model.splash.
 * LocationInfo): serves no ad. The stand-in reads no location, so the record is empty and not
 * available for targeting.
 */
package com.braredor.android.yrkad.model.splash;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    private String cityCode;
    private long timestamp;
    private double longitude;
    private double latitude;

    public boolean availableForSsp() {
        return false;
    }

    public String getMifiLbs() {
        return "";
    }

    public String getCityCode() {
        return cityCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
