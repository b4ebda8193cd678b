/*
 * Holds the extra data for a custom filter layer and is serialised through a generated Moshi
 * adapter; its layerType is fixed at construction and defaults to FILTER_CUSTOM.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData

@JsonClass(generateAdapter = true)
class CustomFilterExtraData(@param:JsonFieldOption(name = KEY_LAYER_TYPE) private val initialLayerType: String = LAYER_TYPE, override var isVip: Boolean = false) : LayerExtraData() {

    @JsonFieldOption(name = KEY_CONTENT_ID)
    var contentId: Long = -1
        get() = field

    /**
     * The setter is private, so the constructor parameter, including the value JSON
     * deserialisation passes in, is the only way to set this.
     */
    var layerType: String = initialLayerType
        get() = field
        private set

    @JsonFieldOption(name = KEY_OID)
    var oid: String = ""
        get() = field

    /**
     * Defaults to null, and the adapter keeps an explicit JSON null rather than treating it as
     * missing.
     */
    @JsonFieldOption(name = KEY_USED_CONTENTS)
    var usedContents: Array<String>? = null
        get() = field

    companion object {
        const val LAYER_TYPE = "FILTER_CUSTOM"
        private const val KEY_LAYER_TYPE = "layerType"
        private const val KEY_CONTENT_ID = "contentId"
        private const val KEY_OID = "oid"
        private const val KEY_USED_CONTENTS = "usedContents"
    }
}
