/*
 * Holds the JSON-serializable extra data for a photo layer: a layer type fixed at construction
 * that defaults to PHOTO, plus a file path, stroke type and list of cutout names that callers can
 * reassign.
 */
package com.fendezo.baobab.editor.image.layer

import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class PhotoExtraData(
    @JsonFieldOption(name = "layerType") private val initialLayerType: String = "PHOTO",
    override var isVip: Boolean = false
) : LayerExtraData() {

    var layerType: String = initialLayerType
        private set

    @JsonFieldOption(name = "path")
    var path: String = ""

    @JsonFieldOption(name = "strokeType")
    var strokeType: String = ""

    @JsonFieldOption(name = "usedCutout")
    var usedCutout: List<String> = mutableListOf()
}
