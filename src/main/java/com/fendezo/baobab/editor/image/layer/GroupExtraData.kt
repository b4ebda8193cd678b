package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData

@JsonClass(generateAdapter = true)
class GroupExtraData(
        @JsonFieldOption(name = "layerType") val layerType: String = "GROUP",
        isVip: Boolean = false
) : LayerExtraData() {

    private val defaultLayerType = layerType

    private var _isVip: Boolean = isVip

    /**
     * This runs after _isVip is initialised from the argument, so every new instance starts as VIP
     * whatever isVip was passed. A later isVip assignment still changes it.
     */
    init {
        this._isVip = true
    }

    override var isVip: Boolean get() {
        return _isVip
    }

    set(vip) {
        _isVip = vip
    }

    @JsonFieldOption(name = "groupElement") var groupElement: List<Element> = emptyList()

    @JsonFieldOption(name = "landingElement") var landingElement = Element()

    /**
     * Both strings default to empty when their keys are absent.
     */
    @JsonClass(generateAdapter = true)
    class Element {
        @JsonFieldOption(name = "layerType") var layerType = ""
        @JsonFieldOption(name = "oid") var oid = ""
    }
}
