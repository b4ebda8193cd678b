/*
 * Converts AiPaletteExtraData to and from an eight-field JSON object through Moshi. fromJson
 * collects known names into locals, skips unknown ones, and then applies the locals to a fresh
 * AiPaletteExtraData. Fields that cannot be null fall back to that instance's defaults when
 * absent. menuType, progress and usedContents instead use seen-flags, so an explicit JSON null
 * clears them. toJson writes the same eight names in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [AiPaletteExtraData].
 */
class AiPaletteExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AiPaletteExtraData>() {
    /**
     * selectName returns indices 0 to 7 in this order, and the when branches in fromJson must
     * match them.
     */
    private val options = JsonReader.Options.of("categoryId", "contentId", "isVip", "layerType",
        "menuType", "progress", "usedContents", "menuFrom")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "categoryId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isVip")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "layerType")
    /**
     * This is a second, nullable String delegate, so menuType can take a JSON null while
     * layerType, read through stringAdapter, cannot.
     */
    private val menuTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "menuType")
    /**
     * javaObjectType asks Moshi for the boxed Float rather than primitive float, so a JSON null
     * reads as null instead of failing.
     */
    private val progressAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "progress")
    private val usedContentsAdapter: JsonAdapter<LongArray?> = moshi.adapter(LongArray::class.java,
        emptySet(), "usedContents")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "menuFrom")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): AiPaletteExtraData {
        reader.beginObject()

        var categoryId: Long? = null
        var contentId: Long? = null
        var isVip: Boolean? = null
        var layerType: String? = null
        var menuType: String? = null
        var progress: Float? = null
        var usedContents: LongArray? = null
        var menuFrom: Int? = null

        // Each flag separates an absent key from one that is present with null. For example,
        // {"progress":null} sets progressSet and clears progress, while leaving the key out keeps
        // the default.
        var menuTypeSet = false
        var progressSet = false
        var usedContentsSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // categoryId and contentId share longAdapter. A JSON null in either of them,
                    // or in isVip, layerType or menuFrom, raises an exception instead of keeping
                    // the default.
                    categoryId = longAdapter.fromJson(reader)
                    if (categoryId == null) {
                        throw Util.unexpectedNull("categoryId", "categoryId", reader)
                    }
                }
                1 -> {
                    contentId = longAdapter.fromJson(reader)
                    if (contentId == null) {
                        throw Util.unexpectedNull("contentId", "contentId", reader)
                    }
                }
                2 -> {
                    isVip = booleanAdapter.fromJson(reader)
                    if (isVip == null) {
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                    }
                }
                3 -> {
                    layerType = stringAdapter.fromJson(reader)
                    if (layerType == null) {
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                    }
                }
                4 -> {
                    menuType = menuTypeAdapter.fromJson(reader)
                    menuTypeSet = true
                }
                5 -> {
                    progress = progressAdapter.fromJson(reader)
                    progressSet = true
                }
                6 -> {
                    usedContents = usedContentsAdapter.fromJson(reader)
                    usedContentsSet = true
                }
                7 -> {
                    menuFrom = intAdapter.fromJson(reader)
                    if (menuFrom == null) {
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Defaults come from the fresh instance, so an empty {} leaves contentId and categoryId at
        // -1 and layerType at the palette default.
        return AiPaletteExtraData().apply {
            this.categoryId = categoryId ?: this.categoryId
            this.contentId = contentId ?: this.contentId
            this.isVip = isVip ?: this.isVip
            this.layerType = layerType ?: this.layerType
            // These three fields are assigned only when their key appeared, so a missing key never
            // overwrites a default with null.
            if (menuTypeSet) {
                this.menuType = menuType
            }
            if (progressSet) {
                this.progress = progress
            }
            if (usedContentsSet) {
                this.usedContents = usedContents
            }
            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: AiPaletteExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, nulls included. An instance whose progress is null therefore
        // emits "progress":null unless the writer is set to drop nulls.
        writer.beginObject()
        writer.name("categoryId")
        longAdapter.toJson(writer, value_.categoryId)
        writer.name("contentId")
        longAdapter.toJson(writer, value_.contentId)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("menuType")
        menuTypeAdapter.toJson(writer, value_.menuType)
        writer.name("progress")
        progressAdapter.toJson(writer, value_.progress)
        writer.name("usedContents")
        usedContentsAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * 40 is 21 characters for "GeneratedJsonAdapter(", plus 18 for the class name, plus 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("AiPaletteExtraData").append(')')
    }
}
