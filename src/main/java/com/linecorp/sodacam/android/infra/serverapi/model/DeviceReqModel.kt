/*
 * Holder of a device token, a push-notification flag that defaults to false, the sno, appsflyerId
 * and userOid strings, and marketingPushAgreedAtMillis, mapped to JSON by
 * DeviceReqModelJsonAdapter; every field except the flag may be null.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import unnamed.SmartToStringBase

@JsonClass(generateAdapter = true)
class DeviceReqModel: SmartToStringBase() {
    @JsonFieldOption(name = "deviceToken")
    var deviceToken: String? = null

    @JsonFieldOption(name = "usePushNotification")
    var usePushNotification = false

    @JsonFieldOption(name = "sno")
    var sno: String? = null

    @JsonFieldOption(name = "appsflyerId")
    var appsflyerId: String? = null

    @JsonFieldOption(name = "userOid")
    var userOid: String? = null

    @JsonFieldOption(name = "marketingPushAgreedAtMillis")
    var marketingPushAgreedAtMillis: Long? = null
}
