/*
 * Carries a response made of a required base64Image string plus optional landmarks text and a
 * resultJson object, both defaulting to null; RenderImageResponseJsonAdapter converts it to and
 * from JSON.
 */
package com.linecorp.sodacam.android.jsbridge.method.renderimage

import androidx.compose.runtime.internal.StabilityInferred
import org.json.JSONObject
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class RenderImageResponse(
    @JsonFieldOption(name = "base64Image") val base64Image: String,
    @JsonFieldOption(name = "landmarks") val landmarks: String? = null,
    @JsonFieldOption(name = "resultJson") val resultJson: JSONObject? = null,
)
