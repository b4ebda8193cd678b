/*
 * Converts SpotColorExtraData to and from a JSON object with three keys: isVip, layerType and
 * menuFrom. fromJson collects present values in nullable locals and skips unknown keys. It copies
 * the values onto a new SpotColorExtraData after the object closes, so absent keys keep the class
 * defaults. toJson writes the three keys in the same order as the options list and rejects a null
 * value.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SpotColorExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SpotColorExtraData>() {

    /**
     * The index in this list equals the branch number in fromJson, so the two must be changed
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isVip",
        "layerType",
        "menuFrom"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isVip")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

    override fun fromJson(reader: JsonReader): SpotColorExtraData {
        reader.beginObject()

        var isVip: Boolean? = null
        var layerType: String? = null
        var menuFrom: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null value throws what Util.unexpectedNull returns instead of being stored.
                0 -> isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                1 -> layerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                2 -> menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
            }
        }

        reader.endObject()

        // For {"isVip": true} the result has isVip true, layerType still
        // CommandPushDetailType.SPOT_COLOR.arg, and menuFrom at whatever a new instance holds.
        return SpotColorExtraData().also {
            it.isVip = isVip ?: it.isVip
            it.layerType = layerType ?: it.layerType
            it.menuFrom = menuFrom ?: it.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value: SpotColorExtraData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("isVip")
        booleanAdapter.toJson(writer, value.isVip)

        writer.name("layerType")
        stringAdapter.toJson(writer, value.layerType)

        writer.name("menuFrom")
        intAdapter.toJson(writer, value.menuFrom)

        writer.endObject()
    }

    /**
     * Capacity 40 is the exact result length: 21 prefix characters, 18 for the class name and 1
     * for the parenthesis.
     */
    override fun toString(): String =
        buildString(40) { append("GeneratedJsonAdapter(").append("SpotColorExtraData").append(')') }

}
