/*
 * Extra data for a sticker layer, with the layer type defaulting to "STAMP" and the VIP flag to
 * false, serialized through a generated Moshi adapter.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData

@JsonClass(generateAdapter = true)
open class StickerExtraData(
    @JsonFieldOption(name = "layerType")
    var layerType: String = "STAMP",

    @Suppress("CanBePrimaryConstructorProperty")
    override var isVip: Boolean = false
) : LayerExtraData() {

    // layer type given at construction
    private val initialLayerType = layerType

    @Suppress("SpellCheckingInspection")
    @JsonFieldOption(name = "categoryId")
    var categoryId = ""

    @Suppress("SpellCheckingInspection")
    @JsonFieldOption(name = "contentId")
    var contentId = ""

    /**
     * Unlike usedCutout, this may be null, which is also its default.
     */
    @Suppress("SpellCheckingInspection")
    @JsonFieldOption(name = "usedContents")
    var usedContents: Array<String>? = null

    @Suppress("SpellCheckingInspection")
    @JsonFieldOption(name = "usedCutout")
    var usedCutout: List<String> = ArrayList()

    @JsonFieldOption(name = "strokeType")
    var strokeType: String = ""


    /**
     * DEFAULT is one shared instance whose declared properties are var, so a change made through
     * it is seen everywhere DEFAULT is read.
     */
    companion object {
        @JvmField
        val DEFAULT = StickerExtraData()
    }

}
