/*
 * Gson-mapped location: latitude, longitude and a coverage value, all primitives.
 */
package com.linecorp.sodacam.android.infra.serverapi.json;

import com.google.gson.annotations.SerializedName;

public class JsonLocation {
    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    /**
     * Left at 0 when "coverage" is missing.
     */
    @SerializedName("coverage")
    public long coverage;
}
