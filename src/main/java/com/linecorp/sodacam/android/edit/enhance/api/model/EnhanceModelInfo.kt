/*
 * Describes an enhance model read from JSON, where crop_ratio maps to scale and resolution to
 * cropSize, and any missing key keeps the default shown here.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class EnhanceModelInfo(
    @JsonFieldOption(name = "model") val model: String = "",
    @JsonFieldOption(name = "crop_ratio") val scale: Float = 0.5f,
    @JsonFieldOption(name = "resolution") val cropSize: Int = 512
)
