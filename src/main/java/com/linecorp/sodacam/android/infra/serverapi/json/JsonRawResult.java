package com.linecorp.sodacam.android.infra.serverapi.json;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Holds the "result" object of a response as raw JSON. The field stays null when the key is absent.
 */
public class JsonRawResult {
    @SerializedName("result")
    private JsonObject result;

    public JsonObject getResult() {
        return result;
    }
}
