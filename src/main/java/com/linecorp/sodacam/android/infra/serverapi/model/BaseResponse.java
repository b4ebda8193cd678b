/*
 * Generic server response envelope carrying an etag, an error and a typed result.
 */
package com.linecorp.sodacam.android.infra.serverapi.model;

import com.linecorp.sodacam.android.infra.model.BaseModel;

public class BaseResponse<T extends BaseModel> extends BaseModel {
    public String etag;

    public ServerError error = ServerError.NULL;

    public T result;

    /**
     * Success when error is null or the shared NULL sentinel; any other ServerError instance
     * fails.
     */
    public boolean isSuccess() {
        return error == null || error.isNull();
    }
}
