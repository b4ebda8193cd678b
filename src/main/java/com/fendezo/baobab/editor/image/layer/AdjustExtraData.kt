package com.fendezo.baobab.editor.image.layer

import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class AdjustExtraData(
        @JsonFieldOption(name = "layerType")
        val layerType: String = "ADJUST",
        isVip: Boolean = false
) : LayerExtraData() {
    /**
     * Holds the layerType value passed at construction.
     */
    private val initialLayerType: String = layerType

    @JsonFieldOption(name = "DETAIL")
    var adjustDetail: Array<String>? = null

    @JsonFieldOption(name = "SELECTIVE")
    var adjustSelective: Array<String>? = null

    /**
     * isVip is a constructor parameter, so the JSON adapter sets it through the constructor and
     * not through the isVip setter.
     */
    override var isVip: Boolean = isVip
        get() {
        return field
    }

    set(vip) {
        field = vip
    }
}
