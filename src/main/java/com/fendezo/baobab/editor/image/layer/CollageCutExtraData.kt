/*
 * Collage-cut layer data whose layerType defaults to "COLLAGE_CUT", with path, oid and strokeType
 * starting empty.
 */
package com.fendezo.baobab.editor.image.layer

import com.fendezo.renderkit.ProductInfo
import com.squareup.moshi.JsonClass as uo6
import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData

@uo6(generateAdapter = true)
class CollageCutExtraData (
    @JsonFieldOption(name = "layerType")
    val layerType : String = "COLLAGE_CUT",
    override var isVip: Boolean = false
) : LayerExtraData() {

    @JsonFieldOption(name = "path")
    var path: String = ""
    @JsonFieldOption(name = "oid")
    var oid: String = ""
    @JsonFieldOption(name = "strokeType")
    var strokeType : String = ""

    companion object {
        /**
         * Computed once, on first use of the companion, and shared by every instance.
         */
        private val notQingtu = !ProductInfo.currentProduct.isQingtu()
    }
    /**
     * Runs after the constructor stores isVip, so every instance ends with isVip equal to
     * notQingtu whatever was passed.
     */
    init {
        isVip = notQingtu
    }
}
