/*
 * Holds the input path sent under the input key of an enhance request.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnhanceRequestBody(
    @Json(name = "input") val inputPath: String,
)
