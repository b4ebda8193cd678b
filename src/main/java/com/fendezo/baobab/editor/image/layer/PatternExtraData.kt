/*
 * Extra data for a pattern layer that extends the base layer extra data with three optional
 * strings and a VIP flag kept in its own backing field. Its constructor defaults, layerType
 * "BG_FRAME" and isVip false, are what the JSON adapter falls back on when those keys are missing.
 * DEFAULT is one shared instance built with those defaults.
 */
package com.fendezo.baobab.editor.image.layer

import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class PatternExtraData(@JsonFieldOption(name = "layerType") layerType: String = "BG_FRAME", isVip: Boolean = false) : LayerExtraData() {

    private var extra: String? = null
    private var path: String? = null
    private var scriptExtra: String? = null
    private val initialLayerType: String = layerType
    private var layerType = layerType
    private var vip = isVip

    @JsonFieldOption(name = "extra")
    fun getExtra(): String? {
        return extra
    }

    @JsonFieldOption(name = "path")
    fun getPath(): String? {
        return path
    }

    @JsonFieldOption(name = "scriptExtra")
    fun getScriptExtra(): String? {
        return scriptExtra
    }

    /**
     * Overrides the base property so that reads and writes go to vip, which starts from the
     * constructor argument.
     */
    override var isVip: Boolean get() {
        return vip
    }

    set(newIsVip) {
        vip = newIsVip
    }

    fun getLayerType(): String {
        return layerType
    }

    fun setExtra(value: String?) {
        extra = value
    }

    fun setPath(value: String?) {
        path = value
    }

    fun setScriptExtra(value: String?) {
        scriptExtra = value
    }

    companion object {
        @JvmField
        val DEFAULT = PatternExtraData()
    }
}
