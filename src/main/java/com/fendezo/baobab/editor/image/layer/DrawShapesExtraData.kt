package com.fendezo.baobab.editor.image.layer

import unnamed.LayerExtraData
import unnamed.ro6
import unnamed.uo6

@uo6(generateAdapter = true)
class DrawShapesExtraData(
    @ro6(name = "layerType") val layerType: String = "DRAWSHAPES",
    override var isVip: Boolean = false
) : LayerExtraData() {

    /**
     * Holds the layerType passed to the constructor, or "DRAWSHAPES" when none is given.
     */
    private val defaultLayerType = layerType

    @ro6(name = "contentIds")
    var contentIds: List<Long>? = null

    @ro6(name = "usedContents")
    var usedContents: LongArray? = null
}
