/*
 * Holds extra data for a template-init layer: a layer type that callers must supply and a VIP flag
 * defaulting to false.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class TemplateInitExtraData(
    @JsonFieldOption(name = "layerType")
    val layerType: String,

    override var isVip: Boolean = false,
) : BaseExtraData() {

    private val initialLayerType: String = layerType
}
