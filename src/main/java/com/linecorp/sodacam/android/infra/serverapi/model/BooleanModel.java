/*
 * Server result carrying a single "success" flag.
 */
package com.linecorp.sodacam.android.infra.serverapi.model;

import com.google.gson.annotations.SerializedName;
import com.linecorp.sodacam.android.infra.model.BaseModel;

public class BooleanModel extends BaseModel {
    @SerializedName("success")
    public boolean success;

    /**
     * Binds BaseResponse to BooleanModel as a concrete, non-generic response type.
     */
    public static class Response extends BaseResponse<BooleanModel> {
    };
}
