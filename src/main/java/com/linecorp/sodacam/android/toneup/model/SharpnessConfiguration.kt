/*
 * Holds six optional numbers read from JSON, along with one shared default instance in which every
 * field is set.
 */
package com.linecorp.sodacam.android.toneup.model

import com.squareup.moshi.JsonClass as JsonModel
import unnamed.JsonFieldOption

@JsonModel(generateAdapter = true)
data class SharpnessConfiguration(
    @JsonFieldOption(name = "id")
    val id: Int?,

    @JsonFieldOption(name = "version")
    val version: Int?,

    @JsonFieldOption(name = "meanVar")
    val meanVar: Float?,

    @JsonFieldOption(name = "legacy")
    val legacy: Float?,

    @JsonFieldOption(name = "intensity")
    val intensity: Float?,

    @JsonFieldOption(name = "blendPercent")
    val blendPercent: Float?,
) {
    companion object {
        /**
         * The default is built once, and getDefault returns this same immutable instance on every
         * call. It uses meanVar and legacy 0.6, intensity 0.5 and blendPercent 1.0.
         */
        private val DEFAULT = SharpnessConfiguration(
            id = 0,
            version = 0,
            meanVar = 0.6f,
            legacy = 0.6f,
            intensity = 0.5f,
            blendPercent = 1.0f,
        )

        fun getDefault(): SharpnessConfiguration = DEFAULT
    }
}
