/*
 * Holds a delete reply's message and an optional data string; only data may be null.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPEnhanceDeleteResponse(
    @Json(name = "message") val message: String = "",
    @Json(name = "data") val data: String? = null
)
