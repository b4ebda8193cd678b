/*
 * Server response wrapper whose payload carries a public deviceInfo field.
 */
package com.linecorp.sodacam.android.splash.model;

import com.linecorp.sodacam.android.infra.model.BaseModel;
import com.linecorp.sodacam.android.infra.serverapi.model.BaseResponse;

public class DeviceInfoModel extends BaseModel {
    public DeviceInfoData deviceInfo;

    /**
     * Binds BaseResponse to this model type.
     */
    public static class Response extends BaseResponse<DeviceInfoModel> {

    }
}
