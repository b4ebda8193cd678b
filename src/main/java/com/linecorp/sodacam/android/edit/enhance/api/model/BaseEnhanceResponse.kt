/*
 * Holds the message, optional data payload and optional error detail of an enhance response.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BaseEnhanceResponse<T>(
    @Json(name = "message") var message: String = "",
    @Json(name = "data") var data: T? = null,
    @Json(name = "detail") var detail: ErrorResponse? = null
)
