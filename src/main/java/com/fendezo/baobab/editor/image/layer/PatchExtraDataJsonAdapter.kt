/*
 * Converts PatchExtraData to and from a JSON object with the keys isVip, layerType and menuFrom.
 * It builds one Moshi adapter per value type in the constructor. Reading matches each key against
 * a prebuilt options table and collects the values in locals. It then builds a PatchExtraData with
 * its no-argument constructor and assigns the values, so keys may arrive in any order and an
 * absent key leaves that property as the constructor set it. Writing emits all three keys in a
 * fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PatchExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<PatchExtraData>() {
    /**
     * The when branches in fromJson match on this index order: 0 is isVip, 1 is layerType, 2 is
     * menuFrom; reordering this list without changing the branches would store values in the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isVip", "layerType", "menuFrom")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isVip")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "menuFrom")

    override fun fromJson(reader: JsonReader): PatchExtraData {
        var isVip: Boolean? = null
        var layerType: String? = null
        var menuFrom: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested or not, so
                    // extra fields in the input do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isVip = booleanAdapter.fromJson(reader)
                    if (isVip == null) {
                        // A key present with a JSON value that decodes to null is rejected with an
                        // exception naming the field and the reader path, whereas a missing key
                        // simply falls back to the default.
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                    }
                }
                1 -> {
                    layerType = stringAdapter.fromJson(reader)
                    if (layerType == null) {
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                    }
                }
                2 -> {
                    menuFrom = intAdapter.fromJson(reader)
                    if (menuFrom == null) {
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                    }
                }
            }
        }
        reader.endObject()
        var result = PatchExtraData()
        // A key repeated in the input keeps its last value, because each branch overwrites the
        // local.
        result.isVip = isVip ?: result.isVip
        result.layerType = layerType ?: result.layerType
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value_: PatchExtraData?) {
        if (value_ == null) {
            // Null is refused here; wrapping the adapter with nullSafe() is what allows JSON null
            // to be written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)

        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)

        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    override fun toString(): String {
        // 36 is the exact length of the result: 21 characters of "GeneratedJsonAdapter(", 14 of
        // the class name and the closing parenthesis.
        val sb = StringBuilder(36)
        sb.append("GeneratedJsonAdapter(").append("PatchExtraData").append(')')
        return sb.toString()
    }
}
