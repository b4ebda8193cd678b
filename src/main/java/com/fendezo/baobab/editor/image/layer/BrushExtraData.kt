package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData

/**
 * 단일 브러시 드로잉 추가 정보
 */
@JsonClass(generateAdapter = true)
class BrushExtraData(
    @JsonFieldOption(name = "layerType") val layerType: String = "BRUSH",
    isVip: Boolean = false
) : LayerExtraData() {
    private val initialLayerType = layerType

    /**
     * The isVip argument only seeds isVip, which stays freely reassignable.
     */
    override var isVip = isVip

    /**
     * Holds an EditMenuFrom ordinal, starting at NONE.
     */
    override var menuFrom = EditMenuFrom.NONE.ordinal

    @JsonFieldOption(name = "contentIds")
    var contentIds: List<String>? = null

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

}
