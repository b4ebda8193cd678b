/*
 * Converts GroupExtraData.Element to and from a JSON object with the keys layerType and oid, both
 * strings handled by one String adapter. fromJson builds the element with its no-argument
 * constructor, then overwrites each property only if its key was present, so missing keys leave
 * the element's own defaults. toJson always writes both keys.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GroupExtraData_ElementJsonAdapter(moshi: Moshi) : JsonAdapter<GroupExtraData.Element>() {
    /**
     * In fromJson, index 0 selects layerType and index 1 selects oid. Any other name is skipped
     * together with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("layerType", "oid")
    private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "layerType")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(")
        append("GroupExtraData.Element")
        append(')')
    }

    override fun fromJson(reader: JsonReader): GroupExtraData.Element {
        var layerType: String? = null
        var oid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> layerType = layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType",
                        "layerType", reader)
                // oid is read with the same String adapter as layerType. An explicit JSON null for
                // either key throws instead of clearing the property.
                1 -> oid = layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oid", "oid",
                        reader)
            }
        }
        reader.endObject()
        val result = GroupExtraData.Element()
        return result.apply {
            this.layerType = layerType ?: this.layerType
            this.oid = oid ?: this.oid
        }
    }

    override fun toJson(writer: JsonWriter, value_: GroupExtraData.Element?) {
        // Null elements are refused here, so callers that need nulls must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerType")
        layerTypeAdapter.toJson(writer, value_.layerType)
        writer.name("oid")
        layerTypeAdapter.toJson(writer, value_.oid)
        writer.endObject()
    }
}
