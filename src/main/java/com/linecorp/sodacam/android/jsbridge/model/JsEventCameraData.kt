/*
 * Camera event settings whose type defaults to IMAGE_CAMERA and landmarkMaxImgSize defaults to 800
 * when they are omitted.
 */
package com.linecorp.sodacam.android.jsbridge.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class JsEventCameraData(
    @JsonFieldOption(name = "type") val type: JsEventCameraType = JsEventCameraType.IMAGE_CAMERA,
    @JsonFieldOption(name = "landmarkMaxImgSize") val landmarkMaxImgSize: Int = 800
)
