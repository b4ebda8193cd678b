/*
 * Holds the JSON-serializable extra data for a source-photo layer: a layer type fixed at
 * construction that defaults to PHOTO_SRC, and two reassignable flags, behindSubject and
 * bgSeparation, that both start false.
 */
package com.fendezo.baobab.editor.image.layer

import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class PhotoSrcExtraData(
    @JsonFieldOption(name = "layerType") private val initialLayerType: String = "PHOTO_SRC",
    override var isVip: Boolean = false
) : LayerExtraData() {

    var layerType: String = initialLayerType
        private set

    @JsonFieldOption(name = "behindSubject")
    var behindSubject: Boolean = false

    @JsonFieldOption(name = "bgSeparation")
    var bgSeparation = false
}
