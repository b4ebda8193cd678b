/*
 * Holds extra data for an effect layer. Only layerType (default "EFFECT") and isVip go through the
 * constructor, while contentId and categoryId start at -1 and usedContents starts at null until
 * the JSON adapter or a caller assigns them.
 */
package com.fendezo.baobab.editor.image.layer

import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class EffectExtraData(
    @ro6(name = "layerType") val layerType: String = "EFFECT",
    override var isVip: Boolean = false
) : LayerExtraData() {

    private val defaultLayerType = layerType

    @ro6(name = "contentId")
    var contentId: Long = -1

    @ro6(name = "categoryId")
    var categoryId: Long = -1

    @ro6(name = "usedContents")
    var usedContents: LongArray? = null
}
