/*
 * Holds banner size values and a maximum height ratio read from JSON through a generated Moshi
 * adapter; keys absent from the JSON keep the empty list and 0.0.
 */
package com.linecorp.sodacam.android.camera.model

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class PopupBannerBasicInfo {
    @JsonFieldOption(name = "size")
    var size: List<Int> = emptyList()

    @JsonFieldOption(name = "maxHeightRatio")
    var maxHeightRatio = 0.0
}
