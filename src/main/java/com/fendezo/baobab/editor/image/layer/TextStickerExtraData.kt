/*
 * Holds the settings of a text sticker layer as a JSON model whose adapters Moshi generates, with
 * each field mapped to a key by JsonFieldOption. Styling, font and text values sit in mutable
 * properties, while the layer type and VIP flag come from the constructor. Nested data classes
 * give typed and letter-keyed shapes for the spring text, option and time stamp entries, but the
 * class itself stores those lists untyped.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import com.fendezo.baobab.editor.image.layer.BaseExtraData as LayerExtraData

@Suppress("unused")
@JsonClass(generateAdapter = true)
class TextStickerExtraData(@JsonFieldOption(name = "layerType") layerType: String = "TEXT", isVip: Boolean = false) : LayerExtraData() {

    /**
     * Every styling field defaults to null, so a JSON object without the key leaves it null rather
     * than a zero colour or scale.
     */
    @JsonFieldOption(name = "textColor")
    var textColor: Int? = null     //文字颜色
    @JsonFieldOption(name = "textColorAlpha")
    var textColorAlpha: Float? = null     //文字颜色 - 透明度
    @JsonFieldOption(name = "textBgColor")
    var textBgColor: Int? = null     //文字背景颜色
    @JsonFieldOption(name = "textBgColorAlpha")
    var textBgColorAlpha: Float? = null     //文字背景颜色 - 透明度
    @JsonFieldOption(name = "textOutlineColor")
    var textOutlineColor: Int? = null     //文字轮廓颜色
    @JsonFieldOption(name = "textOutlineScale")
    var textOutlineScale: Float? = null     //文字轮廓厚度
    @JsonFieldOption(name = "textShadowColor")
    var textShadowColor: Int? = null     //文字阴影颜色
    @JsonFieldOption(name = "textShadowAlpha")
    var textShadowAlpha: Float? = null     //文字阴影颜色 - 透明度
    @JsonFieldOption(name = "textLetterSpacing")
    var textLetterSpacing: Float? = null     //文字字偶间距
    @JsonFieldOption(name = "textLineSpacing")
    var textLineSpacing: Float? = null     //文字字行间距
    @JsonFieldOption(name = "fontName")
    var fontName: String? = null     //字体名称
    @JsonFieldOption(name = "fontId")
    var fontId: Long? = null     //字体Oid
    @JsonFieldOption(name = "captionOid")
    var captionOid: String? = null   //字幕配置 Oid
    @JsonFieldOption(name = "textBend")
    var textBend: Float? = null   //弯曲程度
    @JsonFieldOption(name = "textBendCenter")
    var textBendCenter: Float? = null
    @JsonFieldOption(name = "textAlign")
    var textAlign: String? = null

    /**
     * Unlike the styling fields, content is non-null and starts empty, so a sticker never holds a
     * null text.
     */
    @JsonFieldOption(name = "content")
    var content: String = ""   //编辑后的文本
    @JsonFieldOption(name = "usedContents")
    var usedContents: Array<String>? = null  //内容历史
    @JsonFieldOption(name = "textFormat")
    var textFormat: Set<*>? = null

    /**
     * These lists are declared as List<*>, so nothing in the declaration ties their elements to
     * the nested classes below.
     */
    @JsonFieldOption(name = "springMultiText")
    var springMultiTextIntermediate: List<*>? = null
    @JsonFieldOption(name = "springOption")
    var springOptionsIntermediate: List<*>? = null
    @JsonFieldOption(name = "springTimeStamp")
    var springTimeStamp: List<*>? = null

    /**
     * The setter is private and this class never reassigns it, so it keeps the constructor value,
     * the same one held in initialLayerType.
     */
    var layerType: String = layerType
        private set

    // 构造时传入的图层类型
    private val initialLayerType = layerType

    /**
     * Mutable so the isVip setter can change it after construction; the isVip getter reads this same field.
     */
    private var vip: Boolean = isVip

    /**
     * Both accessors go through vip, so a value set here is what the getter returns next.
     */
    override var isVip: Boolean get() = vip

    set(vipAttribute) {
        vip = vipAttribute
    }

    @JsonClass(generateAdapter = true)
    data class SpringMultiText(
        @JsonFieldOption(name = "layerOid") val layerOid: String,
        @JsonFieldOption(name = "text") val text: String)

    @JsonClass(generateAdapter = true)
    data class SpringMultiTextIntermediate(
        @JsonFieldOption(name = "a") val a: String?,
        @JsonFieldOption(name = "b") val b: String?,
        @JsonFieldOption(name = "layerOid") val layerOid: String?,
        @JsonFieldOption(name = "text") val text: String?)

    /**
     * The dataType property is written under the key "dateType", so renaming the property leaves
     * the JSON unchanged. dataType defaults to "CURRENT" and the date fields default to null.
     */
    @JsonClass(generateAdapter = true)
    data class SpringTimeStamp(
        @JsonFieldOption(name = "layerOid") val layerOid: String,
        @JsonFieldOption(name = "dateType") val dataType: String = "CURRENT",
        @JsonFieldOption(name = "date") var dateDouble: Double? = null,
        @JsonFieldOption(name = "preferredLocal") val preferredLocal: String? = null) {
        companion object
    }

    /**
     * The constructor parameters carry no JsonFieldOption. multiColor is a body property, so
     * equals, hashCode and copy ignore it.
     */
    @JsonClass(generateAdapter = true)
    data class SpringOption(
        val layerOid: String,
        val editableType: String,
        val color: Int? = null,
        val alpha: Float? = null,
        val font: String? = "") {
        @JsonFieldOption(name = "multiColor")
        var multiColor: Map<*, *>? = null
    }

    /**
     * Each letter key sits beside a named key, and all are nullable, so one object can hold values
     * read under either naming.
     */
    @JsonClass(generateAdapter = true)
    data class SpringOptionIntermediate(
        @JsonFieldOption(name = "a") val a: String?,
        @JsonFieldOption(name = "b") val b: String?,
        @JsonFieldOption(name = "c") val c: Int? = null,
        @JsonFieldOption(name = "d") val d: Float? = null,
        @JsonFieldOption(name = "e") val e: String? = "",
        @JsonFieldOption(name = "layerOid") val layerOid: String?,
        @JsonFieldOption(name = "editableType") val editableType: String?,
        @JsonFieldOption(name = "color") val color: Int? = null,
        @JsonFieldOption(name = "alpha") val alpha: Float? = null,
        @JsonFieldOption(name = "font") val font: String? = "") {
        /**
         * f and multiColor are body properties, so the data class equality and copy leave them
         * out.
         */
        @JsonFieldOption(name = "f")
        var f: Map<*, *>? = null

        @JsonFieldOption(name = "multiColor")
        var multiColor: Map<*, *>? = null
    }

    /**
     * The empty companion gives a receiver for extension members declared on
     * TextStickerExtraData.Companion.
     */
    companion object
}
