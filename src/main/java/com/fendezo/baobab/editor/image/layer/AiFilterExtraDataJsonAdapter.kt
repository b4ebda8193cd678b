/*
 * Converts AiFilterExtraData to and from a JSON object with Moshi. On reading, each key is matched
 * by index against a fixed option list and its value is kept in a local variable. A fresh default
 * instance is then built, and only the values that were present overwrite its fields. On writing,
 * all eight keys are emitted in one fixed order. This order differs from the Parcel order and does
 * not affect reading.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AiFilterExtraDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AiFilterExtraData>() {
    /**
     * selectName returns a position in this list, or -1 for any other name, so the when-branches
     * in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categoryId", "contentId", "isVip", "layerType", "menuType", "progress", "usedContents", "menuFrom")

    /**
     * One adapter serves both categoryId and contentId.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "categoryId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isVip")

    private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")

    private val menuTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "menuType")

    /**
     * javaObjectType asks for the boxed Float, so the adapter can carry null.
     */
    private val progressAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "progress")

    private val usedContentsAdapter: JsonAdapter<LongArray?> = moshi.adapter(LongArray::class.java, emptySet(), "usedContents")

    private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AiFilterExtraData").append(')')
    }

    override fun fromJson(reader: JsonReader): AiFilterExtraData {
        var contentId: Long? = null
        var categoryId: Long? = null
        var isVip: Boolean? = null
        var layerType: String? = null
        var menuType: String? = null
        // Each nullable field has a flag, so that only a key actually present in the JSON, even
        // with a null value, replaces the instance's default.
        var menuTypeSet = false
        var progress: Float? = null
        var progressSet = false
        var usedContents: LongArray? = null
        var usedContentsSet = false
        var menuFrom: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Non-null fields reject a JSON null with Util.unexpectedNull, naming both the
                // property and the JSON key. A repeated key simply overwrites the earlier value.
                0 -> categoryId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId", "categoryId", reader)
                1 -> contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                2 -> isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                3 -> layerType = layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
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
                // menuFrom is not declared in AiFilterExtraData itself; it is set through the
                // inherited property.
                7 -> menuFrom = menuFromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well, or the loop would read it as the next
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys keep the constructor defaults. For example, {"contentId":5} yields contentId
        // 5, categoryId -1, isVip false and the default layerType.
        return AiFilterExtraData().apply {
            this.contentId = contentId ?: this.contentId
            this.categoryId = categoryId ?: this.categoryId
            this.isVip = isVip ?: this.isVip
            this.layerType = layerType ?: this.layerType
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

    override fun toJson(writer: JsonWriter, value_: AiFilterExtraData?) {
        // A null instance cannot be written here; callers wrap the adapter in nullSafe() instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categoryId")
        longAdapter.toJson(writer, value_.categoryId)
        writer.name("contentId")
        longAdapter.toJson(writer, value_.contentId)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        layerTypeAdapter.toJson(writer, value_.layerType)
        writer.name("menuType")
        menuTypeAdapter.toJson(writer, value_.menuType)
        writer.name("progress")
        progressAdapter.toJson(writer, value_.progress)
        writer.name("usedContents")
        usedContentsAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        menuFromAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }
}
