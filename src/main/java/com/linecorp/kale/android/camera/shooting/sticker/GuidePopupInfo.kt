/*
 * Describes a guide popup read from JSON. Each field starts with a default value that the
 * generated adapter keeps whenever the JSON leaves that key out.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class GuidePopupInfo {
    @JsonFieldOption(name = "id")
    var id = ""

    @JsonFieldOption(name = "type")
    var type = GuidePopupType.GUIDE_VIEW

    @JsonFieldOption(name = "resourceName")
    var resourceName = ""

    @JsonFieldOption(name = "url")
    var url = ""

    @JsonFieldOption(name = "linkType")
    var linkType = LinkType.INTERNAL
}
