/*
 * Token reply model; a missing token becomes an empty string and a missing detail stays null.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TokenResponse (
    @Json(name = "token")
    var token: String = "",
    @Json(name = "detail")
    var detail: ErrorResponse? = null
) {
}
