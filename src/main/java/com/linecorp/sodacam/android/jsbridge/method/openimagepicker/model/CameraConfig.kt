/*
 * Holds the camera settings parsed from JSON, with defaults for omitted keys and a check on the
 * preview script id.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class CameraConfig(
    @ro6(name = "confirmBannerOption") val confirmBannerOption: BannerOption? = null,
    @ro6(name = "cameraPosition") val cameraPosition: String = "front",
    @ro6(name = "isHighResolution") val isHighResolution: Boolean = false,
    @ro6(name = "hasWatermark") val hasWatermark: Boolean = false,
    @ro6(name = "previewScriptId") val previewScriptId: Int = 0,
    @ro6(name = "previewScriptVersion") val previewScriptVersion: Int = -1,
) {
    /**
     * Returns true only for a positive id, so the default 0 and any negative id give false.
     */
    fun hasValidPreviewScript(): Boolean = previewScriptId != 0 && previewScriptId > 0
}
