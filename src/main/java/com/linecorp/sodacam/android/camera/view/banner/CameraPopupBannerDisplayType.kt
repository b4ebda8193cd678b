/*
 * Enum of popup banner display types, each holding the click name returned by getName.
 */
package com.linecorp.sodacam.android.camera.view.banner

import java.util.Locale

enum class CameraPopupBannerDisplayType {
    SHUTTER("SHUTTER");

    private var clickName: String

    constructor() {
        clickName = ""
        clickName = name.lowercase(Locale.US)
    }

    constructor(clickName: String) {
        this.clickName = clickName
    }

    fun getName(): String = clickName
}
