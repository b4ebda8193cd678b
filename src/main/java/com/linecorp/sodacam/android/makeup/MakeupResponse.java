/*
 * Holds a response body parsed by Gson: the list of makeup entries under the "makeups" key and the
 * "cdnPrefix" string.
 */
package com.linecorp.sodacam.android.makeup;

import com.google.gson.annotations.SerializedName;
import com.linecorp.sodacam.android.infra.model.BaseModel;

import java.util.ArrayList;

public class MakeupResponse extends BaseModel {
    @SerializedName("makeups")
    public ArrayList<MakeupResponseItem> makeups;
    @SerializedName("cdnPrefix")
    public String cdnPrefix;
}
