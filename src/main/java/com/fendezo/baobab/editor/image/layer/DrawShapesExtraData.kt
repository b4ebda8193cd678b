/*
 * Holds extra data for a draw-shapes layer. layerType and isVip come through the constructor with
 * the defaults "DRAWSHAPES" and false, while the nullable contentIds and usedContents are assigned
 * after construction, which is how the JSON adapter fills them.
 */
package com.fendezo.baobab.editor.image.layer

import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class DrawShapesExtraData(
    @ro6(name = "layerType") val layerType: String = "DRAWSHAPES",
    override var isVip: Boolean = false
) : LayerExtraData() {

    private val defaultLayerType = layerType

    @ro6(name = "contentIds")
    var contentIds: List<Long>? = null

    @ro6(name = "usedContents")
    var usedContents: LongArray? = null
}
