/*
 * Carries the client id and secret sent as the auth token request body; both fields are required.
 */
package com.linecorp.sodacam.android.ganskin

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class GanSkinAuthRequest(
    @JsonFieldOption(name = "client_id")
    val client_id: String,

    @JsonFieldOption(name = "client_secret")
    val client_secret: String,
)
