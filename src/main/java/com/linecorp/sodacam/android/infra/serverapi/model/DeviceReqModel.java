/*
 * Request model serialized under the keys "sno", "deviceToken" and "usePushNotification"; the
 * primitive flag defaults to false.
 */
package com.linecorp.sodacam.android.infra.serverapi.model;

import com.google.gson.annotations.SerializedName;
import com.linecorp.sodacam.android.infra.model.BaseModel;

public class DeviceReqModel extends BaseModel {
    @SerializedName("sno")
    public String sno;

    @SerializedName("deviceToken")
    public String deviceToken;

    @SerializedName("usePushNotification")
    public boolean usePushNotification;
}
