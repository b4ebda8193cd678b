/*
 * Describes one sub content choice: resource paths, color, blend type, intensity ratio and
 * optional lip layers.
 */
package com.fendezo.common.beauty.domain.model

import com.google.gson.annotations.SerializedName

open class SubContent : UiModel() {
    var id: Long = 0
    var keyName: String = ""
    var assetKeyName: String = ""
    var resourcePath: String = ""
    var additionalPath: String? = ""
    var color: String = ""
    var intensityRatio: Float = 1f
    var blendType: BlendType = BlendType.NORMAL
    var contentType: ContentType = ContentType.ALL
    var isVipOnly: Boolean = false

    /**
     * Gson fills this from either "lipLayer" or "layers"; it stays null when neither key appears.
     */
    @SerializedName(value = "lipLayer", alternate = ["layers"])
    var lipLayer: List<ContentLayer>? = null

    /**
     * Id 0 is the default, so NONE itself reports isNone.
     */
    val isNone: Boolean
        get() = id == 0L

    companion object {
        val NONE = SubContent()
    }
}
