/*
 * Converts CropExtraData to and from a JSON object with the keys isVip, layerType, path, ratio and
 * menuFrom, using Moshi. fromJson collects each recognised key into a nullable local. It then
 * builds a default CropExtraData and overwrites only the properties whose keys appeared, so absent
 * keys keep the class defaults. toJson always writes all five keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CropExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<CropExtraData>() {
    /**
     * The position of each name here is the number selectName returns, so this order must match
     * the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isVip", "layerType", "path", "ratio", "menuFrom")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isVip")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "ratio")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CropExtraData" + ')'.toString()
    }


    /**
     * Duplicate keys are not rejected: each later occurrence replaces the earlier local, so the
     * last value wins. A JSON null for any known key ends parsing with an exception rather than
     * falling back to the default.
     */
    override fun fromJson(reader: JsonReader): CropExtraData {
        reader.beginObject()
        var isVip: Boolean? = null
        var layerType: String? = null
        var path: String? = null
        var ratio: Float? = null
        var menuFrom: Int? = null

        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options. For example,
            // {"ratio":1.5,"extra":3} stores 1.5 for ratio, skips extra, and leaves the other four
            // properties at their defaults.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                }
                1 -> {
                    layerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                }
                2 -> {
                    path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
                }
                3 -> {
                    ratio = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ratio", "ratio", reader)
                }
                4 -> {
                    menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                }
            }
        }
        reader.endObject()
        // The elvis on each line keeps the freshly constructed default when that key was missing
        // from the input.
        return CropExtraData().apply {
            this.isVip = isVip ?: this.isVip
            this.layerType = layerType ?: this.layerType
            this.path = path ?: this.path
            this.ratio = ratio ?: this.ratio
            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: CropExtraData?) {
        // Null values are refused here; a caller that needs nullable output must wrap the adapter
        // with nullSafe(), as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("ratio")
        floatAdapter.toJson(writer, value_.ratio)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }
}
