/*
 * Holds the tone-up strength values read from JSON, each nullable, and supplies one shared
 * fallback configuration from its companion. Three fallback strengths depend on whether the build
 * flavor is CHINA, and are fixed when the companion is first initialized.
 */
package com.linecorp.sodacam.android.toneup.model

import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import unnamed.ServiceType

@JsonClass(generateAdapter = true)
data class ToneUpConfiguration(

    @Json(name = "id")
    val id: Int?,
    @Json(name = "version")
    val version: Int?,
    @Json(name = "laughLine")
    val laughLine: Float?,
    @Json(name = "contour")
    val contour: Float?,
    @Json(name = "eyeSharpness")
    val eyeSharpness: Float?,
    @Json(name = "darkCircle")
    val darkCircle: Float?
) {
    companion object {
        /**
         * Built once, so getDefault() returns this same instance: in the CHINA flavor contour 0.5,
         * eyeSharpness 0.3 and laughLine 0.3, otherwise 0.25, 0.5 and 0.45; darkCircle is 0.55 in
         * both.
         */
        private val DEFAULT = ToneUpConfiguration(
            id = 0,
            version = 0,
            laughLine = defaultLaughLine(),
            contour = defaultContour(),
            eyeSharpness = defaultEyeSharpness(),
            darkCircle = 0.55f
        )

        private fun defaultContour(): Float =
            if (Flavors.CHINA == ServiceType.flavor) 0.5f else 0.25f

        private fun defaultEyeSharpness(): Float =
            if (Flavors.CHINA == ServiceType.flavor) 0.3f else 0.5f

        fun defaultLaughLine(): Float =
            if (Flavors.CHINA == ServiceType.flavor) 0.3f else 0.45f

        fun getDefault(): ToneUpConfiguration {
            return DEFAULT
        }
    }
}
