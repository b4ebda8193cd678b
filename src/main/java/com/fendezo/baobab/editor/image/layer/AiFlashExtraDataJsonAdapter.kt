/*
 * Converts AiFlashExtraData to and from a JSON object with the three keys isVip, layerType and
 * menuFrom. fromJson collects any keys it finds, rejecting null for every one of them, and then
 * overwrites only those keys on a freshly built default instance. Unknown keys are skipped. toJson
 * always writes all three keys in the same order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AiFlashExtraDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AiFlashExtraData>() {
    /**
     * The branch numbers in fromJson are positions in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isVip", "layerType", "menuFrom")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isVip")

    private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")

    private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AiFlashExtraData").append(')')
    }

    override fun fromJson(reader: JsonReader): AiFlashExtraData {
        var isVip: Boolean? = null
        var layerType: String? = null
        var menuFrom: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Every key here is non-null, so a JSON null fails with Util.unexpectedNull
                // instead of falling back to the default.
                0 -> isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                1 -> layerType = layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                2 -> menuFrom = menuFromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped too, so the next loop step starts at a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {} yields isVip true, the default layerType and the inherited default
        // menuFrom.
        return AiFlashExtraData().apply {
            this.isVip = isVip ?: this.isVip
            this.layerType = layerType ?: this.layerType
            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: AiFlashExtraData?) {
        // A null instance is refused; nullSafe() has to wrap the adapter for nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        layerTypeAdapter.toJson(writer, value_.layerType)
        writer.name("menuFrom")
        menuFromAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }
}
