/*
 * Reads and writes BodyExtraData as a JSON object with the keys isVip, layerType and menuFrom.
 * Values are held in nullable locals while the object is scanned, then copied onto a new default
 * BodyExtraData. A key that is absent therefore keeps its default, while a key given as JSON null
 * fails. Each per-field adapter is obtained from Moshi once, when this adapter is built.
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
class BodyExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<BodyExtraData>() {
    /**
     * The index order here drives the when branches: 0 is isVip, 1 is layerType and 2 is menuFrom.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("isVip", "layerType", "menuFrom")

    private val isVipAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isVip")

    private val layerTypeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "layerType")

    private val menuFromAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "menuFrom")

    override fun fromJson(reader: JsonReader): BodyExtraData {
        var vip: Boolean? = null
        var layerType: String? = null
        var menuFrom: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Names outside the options list return -1 and are skipped along with their values, so
            // an unrecognised key such as contentId does not break parsing.
            when (reader.selectName(options)) {
                0 -> vip = isVipAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isVip",
                    "isVip",
                    reader
                )
                1 -> layerType = layerTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                2 -> menuFrom = menuFromAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"isVip":true} gives isVip true, layerType the BODY arg, and menuFrom its
        // inherited default.
        return BodyExtraData().apply {
            this.isVip = vip ?: this.isVip

            this.layerType = layerType ?: this.layerType

            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: BodyExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isVip")

        isVipAdapter.toJson(writer, value_.isVip)

        writer.name("layerType")
        layerTypeAdapter.toJson(writer, value_.layerType)

        writer.name("menuFrom")
        menuFromAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * 35 matches the length of the output: 21 prefix characters, 13 for BodyExtraData and 1 for
     * the parenthesis.
     */
    override fun toString(): String =
        StringBuilder(35).append("GeneratedJsonAdapter(").append("BodyExtraData").append(')')
            .toString()
}
