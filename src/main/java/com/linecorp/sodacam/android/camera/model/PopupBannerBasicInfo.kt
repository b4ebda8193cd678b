package com.linecorp.sodacam.android.camera.model

import unnamed.JsonFieldOption
import unnamed.uo6

/**
 * Fields the JSON omits keep these defaults: an empty size list and a ratio of 0.0.
 */
@uo6(generateAdapter = true)
class PopupBannerBasicInfo {
    @JsonFieldOption(name = "size")
    var size: List<Int> = emptyList()

    @JsonFieldOption(name = "maxHeightRatio")
    var maxHeightRatio = 0.0
}
