/*
 * Reads and writes AiTattooExtraData as a JSON object with five keys: contentId, isVip, layerType,
 * usedContents and menuFrom. While the object is read, parsed values go into nullable locals. Only
 * after the whole object has been read is a fresh default instance built and overwritten with the
 * keys that were present, so missing keys keep the class defaults. Each field's delegate adapter
 * is fetched from Moshi once, at construction, and reused on every call.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON Serialization
 */
class AiTattooExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<AiTattooExtraData>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("contentId", "isVip", "layerType", "usedContents", "menuFrom")

    private val contentIdAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType,
            emptySet(),
            "contentId"
        )

    private val vipAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isVip")

    private val layerTypeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "layerType")

    private val usedContentsAdapter: JsonAdapter<LongArray?> =
        moshi.adapter(LongArray::class.java, emptySet(), "usedContents")

    private val menuFromAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "menuFrom")

    override fun fromJson(reader: JsonReader): AiTattooExtraData {
        var contentId: Long? = null
        var vip: Boolean? = null
        var layerType: String? = null
        var usedContents: LongArray? = null
        // Records whether usedContents appeared at all, since its value may be null and a null
        // alone cannot tell a missing key from an explicit null.
        var usedContentsSet = false
        var menuFrom: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and are skipped; a key seen twice is read twice, and the later
            // value wins.
            when (reader.selectName(options)) {
                // A JSON null for any non-nullable field throws through Util.unexpectedNull
                // instead of falling back to a default.
                0 -> contentId = contentIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                1 -> vip = vipAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isVip",
                    "isVip",
                    reader
                )
                2 -> layerType = layerTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                3 -> usedContents = usedContentsAdapter.fromJson(reader).also {
                    usedContentsSet = true
                }
                4 -> menuFrom = menuFromAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"contentId":7} gives contentId 7, while isVip stays false, layerType stays the
        // AITATTOO arg and menuFrom keeps its inherited default.
        return AiTattooExtraData().apply {
            this.contentId = contentId ?: this.contentId

            this.isVip = vip ?: this.isVip

            this.layerType = layerType ?: this.layerType

            if (usedContentsSet)
                this.usedContents = usedContents

            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: AiTattooExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes the keys in the same fixed order on every call, using each field's current value.
        writer.beginObject()
        writer.name("contentId")
        contentIdAdapter.toJson(writer, value_.contentId)
        writer.name("isVip")
        vipAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        layerTypeAdapter.toJson(writer, value_.layerType)
        writer.name("usedContents")
        usedContentsAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        menuFromAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * 39 is the exact length of the result: 21 characters of prefix, 17 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String =
        StringBuilder(39).append("GeneratedJsonAdapter(").append("AiTattooExtraData")
            .append(')').toString()
}
