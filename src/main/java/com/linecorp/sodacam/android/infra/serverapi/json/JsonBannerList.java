/*
 * Gson wrapper whose "result" object holds the banner payload.
 */
package com.linecorp.sodacam.android.infra.serverapi.json;

import com.google.gson.annotations.SerializedName;

public class JsonBannerList {
    @SerializedName("result")
    public JsonBannerResult result;
}
