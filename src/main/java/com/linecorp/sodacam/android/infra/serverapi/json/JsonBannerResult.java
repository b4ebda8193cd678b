/*
 * Gson-mapped body of a banner response, holding the banners array.
 */
package com.linecorp.sodacam.android.infra.serverapi.json;

import com.google.gson.annotations.SerializedName;
import com.linecorp.sodacam.android.camera.model.Banner;

import java.util.ArrayList;

public class JsonBannerResult {
    /**
     * Stays null when the "banners" key is absent from the JSON.
     */
    @SerializedName("banners")
    public ArrayList<Banner> banners;
}
