/*
 * Holds an error code and message, defaulting to 0 and an empty string.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ErrorResponse (
    @Json(name = "code") var code : Int = 0,
    @Json(name = "message") var message : String = ""
)
