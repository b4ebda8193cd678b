/*
 * Holds the extra settings of a script stamp layer as a JSON model: layerType and isVip come
 * through the constructor, and the remaining mutable fields are set afterwards, which is how its
 * adapter builds it.
 */
package com.fendezo.baobab.editor.image.layer

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as JsonModel
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData

@JsonModel(generateAdapter = true)
class ScripStampExtraData(
    @JsonFieldOption(name = "layerType")
    val layerType: String = DEFAULT_LAYER_TYPE,
    override var isVip: Boolean = false,
) : LayerExtraData() {
    @Suppress("unused")
    private val originalLayerType: String = layerType

    @JsonFieldOption(name = "contentId")
    var contentId: String = ""
    @JsonFieldOption(name = "path")
    var path: String? = null
    @JsonFieldOption(name = "type")
    var type: Int = Type.Time.value
    @JsonFieldOption(name = "extra")
    var extra : String? = null
    @JsonFieldOption(name = "usedContents")
    var usedContents: Array<String>? = null

    /**
     * Time, with value 0, is the only defined type and the default of the type field.
     */
    enum class Type(val value: Int) {
        Time(0)
    }

    companion object {
        private const val DEFAULT_LAYER_TYPE = "SCRIPT_STAMP"

        @JvmField
        val DEFAULT = ScripStampExtraData()
    }
}
