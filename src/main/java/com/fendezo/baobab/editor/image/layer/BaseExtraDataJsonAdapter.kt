/*
 * Reads and writes BaseExtraData as a JSON object with the keys isVip and menuFrom. fromJson
 * collects the values into nullable locals and then applies them to a new default instance, so
 * absent keys keep their defaults. toJson writes both keys back in the same order.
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
class BaseExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<BaseExtraData>() {
    /**
     * selectName returns 0 for isVip and 1 for menuFrom, which matches the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isVip", "menuFrom")

    private val isVipAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isVip")

    private val menuFromAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "menuFrom")

    override fun fromJson(reader: JsonReader): BaseExtraData {
        var vip: Boolean? = null
        var menuFrom: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws through Util.unexpectedNull; only an
                // absent key leaves the default in place.
                0 -> vip = isVipAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isVip",
                    "isVip",
                    reader
                )
                1 -> menuFrom = menuFromAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return BaseExtraData().apply {
            this.isVip = vip ?: this.isVip

            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: BaseExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isVip")

        isVipAdapter.toJson(writer, value_.isVip)
        writer.name("menuFrom")

        menuFromAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * 35 is the exact length of the result: 21 for the prefix, 13 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(35).append("GeneratedJsonAdapter(").append("BaseExtraData").append(')').toString()
}
