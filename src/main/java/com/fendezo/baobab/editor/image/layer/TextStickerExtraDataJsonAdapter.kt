/*
 * Converts TextStickerExtraData to and from a JSON object with 25 known keys, handing each value
 * to a Moshi adapter resolved once when this adapter is built. fromJson reads keys in any order
 * into locals and creates the object from layerType and isVip. It uses the two-argument
 * constructor when both keys were read, or else the cached reflective default-argument
 * constructor, and then assigns the other properties onto the object. toJson writes every key in
 * the order of the options table. Two keys differ from their property names: springMultiText fills
 * springMultiTextIntermediate and springOption fills springOptionsIntermediate.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every adapter field is resolved from the given Moshi during construction, so a property type
 * Moshi cannot handle fails here instead of on first use.
 */
class TextStickerExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<TextStickerExtraData>() {
    /**
     * A name's position here is the index selectName returns and the when branch in fromJson that
     * handles it, so inserting or reordering a name shifts every later branch; menuFrom, the last
     * name, is 24.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip", "captionOid",
            "content", "fontId", "fontName", "springMultiText", "springOption", "springTimeStamp", "textAlign",
            "textBend", "textBendCenter", "textBgColor", "textBgColorAlpha", "textColor", "textColorAlpha",
            "textFormat", "textLetterSpacing", "textLineSpacing", "textOutlineColor", "textOutlineScale",
            "textShadowAlpha", "textShadowColor", "usedContents", "menuFrom")

    /**
     * Shared by layerType and content; fromJson treats a null result for either as an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isVip")

    /**
     * Same String type as stringAdapter, held as nullable so captionOid, fontName and textAlign
     * can take an explicit JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "captionOid")

    /**
     * javaObjectType requests boxed java.lang.Long, whose Moshi adapter accepts null; the
     * primitive long adapter would reject a null fontId.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "fontId")

    /**
     * Built from the parameterized type List<SpringMultiTextIntermediate> so Moshi supplies a list
     * adapter over the element adapter; it serves the JSON key springMultiText.
     */
    private val springMultiTextIntermediatesAdapter: JsonAdapter<List<TextStickerExtraData.SpringMultiTextIntermediate>> = moshi.adapter(Types.newParameterizedType(List::class.java, TextStickerExtraData.SpringMultiTextIntermediate::class.java), emptySet(), "springMultiTextIntermediate")

    /**
     * Same pattern for the JSON key springOption and the springOptionsIntermediate property.
     */
    private val springOptionsIntermediatesAdapter: JsonAdapter<List<TextStickerExtraData.SpringOptionIntermediate>> = moshi.adapter(Types.newParameterizedType(List::class.java, TextStickerExtraData.SpringOptionIntermediate::class.java), emptySet(), "springOptionsIntermediate")

    private val springTimeStampsAdapter: JsonAdapter<List<TextStickerExtraData.SpringTimeStamp>> = moshi.adapter(Types.newParameterizedType(List::class.java, TextStickerExtraData.SpringTimeStamp::class.java), emptySet(), "springTimeStamp")

    /**
     * Boxed so a JSON null reads as null; shared by all eight float-valued keys, textBend through
     * textShadowAlpha.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "textBend")

    /**
     * Boxed Int for the four color keys, kept apart from intAdapter, whose primitive type serves
     * only menuFrom.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "textBgColor")

    private val stringSetAdapter: JsonAdapter<Set<String>> = moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "textFormat")

    /**
     * Types.arrayOf makes Moshi read a JSON array into an Array<String> rather than a List.
     */
    private val stringArrayAdapter: JsonAdapter<Array<String>> = moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "usedContents")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

    /**
     * Reflective default-argument constructor, looked up on the first fromJson that lacks
     * layerType or isVip and reused afterwards; volatile so a value stored by one thread is seen
     * by others.
     */
    @Volatile
    private var cachedConstructor: Constructor<TextStickerExtraData>? = null

    /**
     * Works in two stages: construction from layerType and isVip, then assignment of the remaining
     * properties. Of those, all but content and menuFrom have a Set flag, so a key present with
     * JSON null overwrites the property with null, while an absent key keeps what construction
     * produced. For example, {"layerType":"t","isVip":true,"textBend":null} yields textBend null.
     * A repeated key is read again and its later value wins.
     */
    override fun fromJson(reader: JsonReader): TextStickerExtraData {
        // Starts false, not null, so the reflective call always has a value for the primitive
        // boolean parameter; while bit 1 of mask is set, that value is ignored in favour of the
        // default.
        var isVip: Boolean? = false
        reader.beginObject()
        // A cleared bit marks a constructor parameter read from JSON; -4 means both were read.
        var mask: Int = -1
        // Stays null when absent and reaches the default-argument constructor that way, with bit 0
        // of mask still set.
        var layerType: String? = null
        var captionOid: String? = null
        var captionOidSet: Boolean = false
        // No Set flag: null is rejected when read, so null here means only that the key was
        // absent.
        var content: String? = null
        var fontId: Long? = null
        var fontIdSet: Boolean = false
        var fontName: String? = null
        var fontNameSet: Boolean = false
        var springMultiText: List<TextStickerExtraData.SpringMultiTextIntermediate>? = null
        var springMultiTextSet: Boolean = false
        var springOption: List<TextStickerExtraData.SpringOptionIntermediate>? = null
        var springOptionSet: Boolean = false
        var springTimeStamp: List<TextStickerExtraData.SpringTimeStamp>? = null
        var springTimeStampSet: Boolean = false
        var textAlign: String? = null
        var textAlignSet: Boolean = false
        var textBend: Float? = null
        var textBendSet: Boolean = false
        var textBendCenter: Float? = null
        var textBendCenterSet: Boolean = false
        var textBgColor: Int? = null
        var textBgColorSet: Boolean = false
        var textBgColorAlpha: Float? = null
        var textBgColorAlphaSet: Boolean = false
        var textColor: Int? = null
        var textColorSet: Boolean = false
        var textColorAlpha: Float? = null
        var textColorAlphaSet: Boolean = false
        var textFormat: Set<String>? = null
        var textFormatSet: Boolean = false
        var textLetterSpacing: Float? = null
        var textLetterSpacingSet: Boolean = false
        var textLineSpacing: Float? = null
        var textLineSpacingSet: Boolean = false
        var textOutlineColor: Int? = null
        var textOutlineColorSet: Boolean = false
        var textOutlineScale: Float? = null
        var textOutlineScaleSet: Boolean = false
        var textShadowAlpha: Float? = null
        var textShadowAlphaSet: Boolean = false
        var textShadowColor: Int? = null
        var textShadowColorSet: Boolean = false
        var usedContents: Array<String>? = null
        var usedContentsSet: Boolean = false
        // Same as content: null here means the key was absent.
        var menuFrom: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options is skipped with its whole value, however nested, so
                    // extra fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    layerType = stringAdapter.fromJson(reader)
                    if (layerType == null) {
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                    }
                    // Worked value: -1 and ~1 gives -2; if isVip is also read, -2 and ~2 gives -4,
                    // in either key order.
                    mask = mask and 1.inv()
                }
                1 -> {
                    isVip = booleanAdapter.fromJson(reader)
                    if (isVip == null) {
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                    }
                    mask = mask and 2.inv()
                }
                2 -> {
                    captionOid = nullableStringAdapter.fromJson(reader)
                    // Set even when the value read is null, so that an explicit JSON null is
                    // copied over the constructed value later.
                    captionOidSet = true
                }
                3 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                4 -> {
                    fontId = longAdapter.fromJson(reader)
                    fontIdSet = true
                }
                5 -> {
                    fontName = nullableStringAdapter.fromJson(reader)
                    fontNameSet = true
                }
                6 -> {
                    springMultiText = springMultiTextIntermediatesAdapter.fromJson(reader)
                    springMultiTextSet = true
                }
                7 -> {
                    springOption = springOptionsIntermediatesAdapter.fromJson(reader)
                    springOptionSet = true
                }
                8 -> {
                    springTimeStamp = springTimeStampsAdapter.fromJson(reader)
                    springTimeStampSet = true
                }
                9 -> {
                    textAlign = nullableStringAdapter.fromJson(reader)
                    textAlignSet = true
                }
                10 -> {
                    textBend = floatAdapter.fromJson(reader)
                    textBendSet = true
                }
                11 -> {
                    textBendCenter = floatAdapter.fromJson(reader)
                    textBendCenterSet = true
                }
                12 -> {
                    textBgColor = integerAdapter.fromJson(reader)
                    textBgColorSet = true
                }
                13 -> {
                    textBgColorAlpha = floatAdapter.fromJson(reader)
                    textBgColorAlphaSet = true
                }
                14 -> {
                    textColor = integerAdapter.fromJson(reader)
                    textColorSet = true
                }
                15 -> {
                    textColorAlpha = floatAdapter.fromJson(reader)
                    textColorAlphaSet = true
                }
                16 -> {
                    textFormat = stringSetAdapter.fromJson(reader)
                    textFormatSet = true
                }
                17 -> {
                    textLetterSpacing = floatAdapter.fromJson(reader)
                    textLetterSpacingSet = true
                }
                18 -> {
                    textLineSpacing = floatAdapter.fromJson(reader)
                    textLineSpacingSet = true
                }
                19 -> {
                    textOutlineColor = integerAdapter.fromJson(reader)
                    textOutlineColorSet = true
                }
                20 -> {
                    textOutlineScale = floatAdapter.fromJson(reader)
                    textOutlineScaleSet = true
                }
                21 -> {
                    textShadowAlpha = floatAdapter.fromJson(reader)
                    textShadowAlphaSet = true
                }
                22 -> {
                    textShadowColor = integerAdapter.fromJson(reader)
                    textShadowColorSet = true
                }
                23 -> {
                    usedContents = stringArrayAdapter.fromJson(reader)
                    usedContentsSet = true
                }
                24 -> {
                    menuFrom = intAdapter.fromJson(reader)
                    if (menuFrom == null) {
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                    }
                }
            }
        }
        reader.endObject()
        val result: TextStickerExtraData
        // -4 means both keys were read, so the two-argument constructor is called without
        // reflection; the !! cannot fail because a bit is cleared only after its value passed the
        // null check.
        if (mask == -4) {
            result = TextStickerExtraData(layerType!!, isVip!!)
        } else {
            // Read once into a local; concurrent first calls may each do the lookup, and the later
            // write wins.
            var localConstructor: Constructor<TextStickerExtraData>? = this.cachedConstructor
            if (localConstructor == null) {
                // Signature of Kotlin's default-argument constructor: the two parameters, an int
                // mask and a DefaultConstructorMarker, which is passed as null below.
                localConstructor = TextStickerExtraData::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.cachedConstructor = localConstructor
            }
            // A set mask bit makes that parameter take its declared default. For example, with
            // only layerType read, mask is -2, so isVip's default replaces the false placeholder.
            // Exceptions thrown inside the constructor arrive wrapped in
            // InvocationTargetException.
            result = localConstructor!!.newInstance(layerType, isVip, mask, null)
        }
        // Each assignment below runs after construction, so it overrides any value the constructor
        // set, and it runs only when its key was in the JSON.
        if (captionOidSet) {
            result.captionOid = captionOid
        }
        // Absent content keeps the constructed value; a null that was read never gets here.
        result.content = content ?: result.content
        if (fontIdSet) {
            result.fontId = fontId
        }
        if (fontNameSet) {
            result.fontName = fontName
        }
        if (springMultiTextSet) {
            result.springMultiTextIntermediate = springMultiText
        }
        if (springOptionSet) {
            result.springOptionsIntermediate = springOption
        }
        if (springTimeStampSet) {
            result.springTimeStamp = springTimeStamp
        }
        if (textAlignSet) {
            result.textAlign = textAlign
        }
        if (textBendSet) {
            result.textBend = textBend
        }
        if (textBendCenterSet) {
            result.textBendCenter = textBendCenter
        }
        if (textBgColorSet) {
            result.textBgColor = textBgColor
        }
        if (textBgColorAlphaSet) {
            result.textBgColorAlpha = textBgColorAlpha
        }
        if (textColorSet) {
            result.textColor = textColor
        }
        if (textColorAlphaSet) {
            result.textColorAlpha = textColorAlpha
        }
        if (textFormatSet) {
            result.textFormat = textFormat
        }
        if (textLetterSpacingSet) {
            result.textLetterSpacing = textLetterSpacing
        }
        if (textLineSpacingSet) {
            result.textLineSpacing = textLineSpacing
        }
        if (textOutlineColorSet) {
            result.textOutlineColor = textOutlineColor
        }
        if (textOutlineScaleSet) {
            result.textOutlineScale = textOutlineScale
        }
        if (textShadowAlphaSet) {
            result.textShadowAlpha = textShadowAlpha
        }
        if (textShadowColorSet) {
            result.textShadowColor = textShadowColor
        }
        if (usedContentsSet) {
            result.usedContents = usedContents
        }
        // Same rule as content: a missing menuFrom leaves the constructed value.
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    /**
     * Writes all 25 keys in options order and hands nullable properties to their adapters even
     * when null; whether a null is emitted is left to those adapters and the writer.
     */
    override fun toJson(writer: JsonWriter, value_: TextStickerExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("captionOid")
        nullableStringAdapter.toJson(writer, value_.captionOid)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("fontId")
        longAdapter.toJson(writer, value_.fontId)
        writer.name("fontName")
        nullableStringAdapter.toJson(writer, value_.fontName)
        writer.name("springMultiText")
        springMultiTextIntermediatesAdapter.toJson(writer, value_.springMultiTextIntermediate as List<TextStickerExtraData.SpringMultiTextIntermediate>?)
        writer.name("springOption")
        springOptionsIntermediatesAdapter.toJson(writer, value_.springOptionsIntermediate as List<TextStickerExtraData.SpringOptionIntermediate>?)
        writer.name("springTimeStamp")
        springTimeStampsAdapter.toJson(writer, value_.springTimeStamp as List<TextStickerExtraData.SpringTimeStamp>?)
        writer.name("textAlign")
        nullableStringAdapter.toJson(writer, value_.textAlign)
        writer.name("textBend")
        floatAdapter.toJson(writer, value_.textBend)
        writer.name("textBendCenter")
        floatAdapter.toJson(writer, value_.textBendCenter)
        writer.name("textBgColor")
        integerAdapter.toJson(writer, value_.textBgColor)
        writer.name("textBgColorAlpha")
        floatAdapter.toJson(writer, value_.textBgColorAlpha)
        writer.name("textColor")
        integerAdapter.toJson(writer, value_.textColor)
        writer.name("textColorAlpha")
        floatAdapter.toJson(writer, value_.textColorAlpha)
        writer.name("textFormat")
        stringSetAdapter.toJson(writer, value_.textFormat as Set<String>?)
        writer.name("textLetterSpacing")
        floatAdapter.toJson(writer, value_.textLetterSpacing)
        writer.name("textLineSpacing")
        floatAdapter.toJson(writer, value_.textLineSpacing)
        writer.name("textOutlineColor")
        integerAdapter.toJson(writer, value_.textOutlineColor)
        writer.name("textOutlineScale")
        floatAdapter.toJson(writer, value_.textOutlineScale)
        writer.name("textShadowAlpha")
        floatAdapter.toJson(writer, value_.textShadowAlpha)
        writer.name("textShadowColor")
        integerAdapter.toJson(writer, value_.textShadowColor)
        writer.name("usedContents")
        stringArrayAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        // Boxes the primitive menuFrom for the adapter's generic parameter.
        intAdapter.toJson(writer, Integer.valueOf(value_.menuFrom))
        writer.endObject()
    }

    /**
     * 42 is only the builder's initial capacity; the text is fixed for this adapter type.
     */
    override fun toString(): String {
        return StringBuilder(42).apply {
            append("GeneratedJsonAdapter(")
            append("TextStickerExtraData")
            append(')')
        }.toString()
    }
}
