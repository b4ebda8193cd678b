package com.linecorp.sodacam.android.infra.serverapi.json

import com.linecorp.sodacam.android.splash.model.DeviceInfoModel

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

/**
 * This holds device info under "result", which stays null when the key is absent.
 */
@JsonClass(generateAdapter = true)
class JsonDeviceSettings {
    @JsonFieldOption(name = "result")
    var result: DeviceInfoModel? = null
}
