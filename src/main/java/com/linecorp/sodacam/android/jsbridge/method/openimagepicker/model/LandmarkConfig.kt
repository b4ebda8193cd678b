/*
 * Landmark detection options decoded from JSON, defaulting to detection on with a maximum image
 * size of 512.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class LandmarkConfig(
    @JsonFieldOption(name = "detectLandmark") val detectLandmark: Boolean = true,
    @JsonFieldOption(name = "landmarkMaxImageSize") val landmarkMaxImageSize: Int = 512
) {
    companion object
}
