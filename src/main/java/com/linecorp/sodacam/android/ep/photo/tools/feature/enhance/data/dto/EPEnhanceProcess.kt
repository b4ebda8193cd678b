/*
 * Holds a list of key strings read from the JSON name key, empty when absent.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPEnhanceProcess(
    @Json(name = "key") val key: List<String> = listOf(),
)
