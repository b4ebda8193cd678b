/*
 * Gson wrapper mapping the response's "result" object directly onto one SplashModel.
 */
package com.linecorp.sodacam.android.infra.serverapi.json;

import com.google.gson.annotations.SerializedName;
import com.linecorp.sodacam.android.splash.model.SplashModel;

public class JsonSplashList {
    @SerializedName("result")
    public SplashModel result;
}
