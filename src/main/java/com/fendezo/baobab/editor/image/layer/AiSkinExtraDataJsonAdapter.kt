/*
 * Converts AiSkinExtraData to and from a four-field JSON object through Moshi. fromJson gathers
 * known names into locals, skips the rest, and then copies the locals onto a fresh
 * AiSkinExtraData, so a missing field keeps that instance's default. None of the four fields
 * accepts a JSON null, and toJson writes all four names in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [AiSkinExtraData].
 */
class AiSkinExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AiSkinExtraData>() {
    /**
     * The index of each name in this list is what selectName returns, and the when in fromJson
     * depends on that order.
     */
    private val options = JsonReader.Options.of("intensity", "isVip", "layerType", "menuFrom")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
        "intensity")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isVip")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "layerType")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "menuFrom")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): AiSkinExtraData {
        reader.beginObject()

        // A null local means the key has not been seen yet. Since no field here may be null, no
        // extra seen-flags are needed.
        var intensity: Float? = null
        var isVip: Boolean? = null
        var layerType: String? = null
        var menuFrom: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is refused rather than keeping the default intensity of 0f, and
                    // the same goes for the other three fields.
                    intensity = floatAdapter.fromJson(reader)
                    if (intensity == null) {
                        throw Util.unexpectedNull("intensity", "intensity", reader)
                    }
                }
                1 -> {
                    isVip = booleanAdapter.fromJson(reader)
                    if (isVip == null) {
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                    }
                }
                2 -> {
                    layerType = stringAdapter.fromJson(reader)
                    if (layerType == null) {
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                    }
                }
                3 -> {
                    menuFrom = intAdapter.fromJson(reader)
                    if (menuFrom == null) {
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                    }
                }
            }
        }
        reader.endObject()
        // For example, {"isVip":true} yields intensity 0f, isVip true, and the default layerType
        // and menuFrom.
        return AiSkinExtraData().apply {
            this.intensity = intensity ?: this.intensity
            this.isVip = isVip ?: this.isVip
            this.layerType = layerType ?: this.layerType
            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: AiSkinExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the options order, although fromJson accepts them in any order.
        writer.beginObject()
        writer.name("intensity")
        floatAdapter.toJson(writer, value_.intensity)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * 37 is 21 + 15 + 1 characters, the exact length of the text appended below.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AiSkinExtraData").append(')')
    }
}
