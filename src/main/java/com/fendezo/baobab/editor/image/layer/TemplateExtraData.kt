/*
 * Holds a template layer's extra data: a layer type defaulting to "TEMPLATE", a VIP flag
 * defaulting to false, and content and category ids that start at -1.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData

@JsonClass(generateAdapter = true)
class TemplateExtraData(
    @JsonFieldOption(name = "layerType")
    val layerType: String = "TEMPLATE",

    override var isVip: Boolean = false,
) : LayerExtraData() {

    private val initialLayerType: String = layerType

    @JsonFieldOption(name = "contentId")
    var contentId: Long = -1

    @JsonFieldOption(name = "categoryId")
    var categoryId: Long = -1
}
