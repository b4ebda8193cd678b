/*
 * Mutable holder for a response's "result" member as a StudioModel, which stays null when the JSON
 * lacks that member.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
class JsonStudioResult {
    @Json(name = "result")
    var result : StudioModel? = null
}
