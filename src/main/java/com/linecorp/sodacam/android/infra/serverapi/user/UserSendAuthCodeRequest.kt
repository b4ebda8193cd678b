/*
 * Request body for sendAuthCode. Only mobile must be given; appId and type have defaults.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSendAuthCodeRequest(
    val mobile: String,
    val appId: String = "YOUR_APP_ID",
    val type: String = "LOGIN",
)
