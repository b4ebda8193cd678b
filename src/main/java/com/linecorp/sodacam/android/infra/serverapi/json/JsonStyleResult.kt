/*
 * Mutable holder for a response's "result" member as a StyleJsonResult, left null when the JSON
 * lacks that member.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.style.response.StyleJsonResult
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
class JsonStyleResult {
    @Json(name = "result")
    var result : StyleJsonResult? = null
}
