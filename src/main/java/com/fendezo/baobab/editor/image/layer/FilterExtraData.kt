/*
 * Filter layer settings for Moshi: layerType and isVip arrive through the constructor with
 * defaults "FILTER" and false, while categoryId, contentId, usedContents and useSliderSettings are
 * mutable properties starting at -1, -1, null and false.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData

@JsonClass(generateAdapter = true)
class FilterExtraData(
    @JsonFieldOption(name = "layerType") val layerType: String = "FILTER",
    isVip: Boolean = false
) : LayerExtraData() {

    private val defaultLayerType = layerType
    private var _isVip: Boolean = isVip
    @JsonFieldOption(name = "categoryId") var categoryId = -1L
    @JsonFieldOption(name = "contentId") var contentId = -1L
    @JsonFieldOption(name = "usedContents") var usedContents: LongArray? = null
    @JsonFieldOption(name = "useSliderSettings") var useSliderSettings = false

    override var isVip: Boolean get() {
        return _isVip
    }

    set(vip) {
        _isVip = vip
    }
}
