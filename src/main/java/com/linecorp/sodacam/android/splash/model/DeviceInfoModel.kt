/*
 * A mutable holder for an optional DeviceInfoData, serialized under the JSON name deviceInfo.
 */
package com.linecorp.sodacam.android.splash.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import unnamed.SmartToStringBase

@JsonClass(generateAdapter = true)
class DeviceInfoModel : SmartToStringBase() {
    @JsonFieldOption(name = "deviceInfo")
    var deviceInfo: DeviceInfoData? = null
}
