/*
 * Converts CutoutExtraData to and from a JSON object with Moshi. fromJson reads each of ten
 * recognised keys into a nullable local. It then starts from a default CutoutExtraData and
 * replaces only the properties whose keys appeared. toJson writes all ten keys every time, in the
 * same order as the options list. The integer and float adapters are each shared by several fields
 * of the same type.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CutoutExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<CutoutExtraData>() {
    /**
     * The positions in this list are what selectName returns and must line up with the branches in
     * fromJson; for example, index 6 is shapeCutIndex.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contentId", "cutout", "direction", "distance", "isVip", "layerType",
        "shapeCutIndex", "size", "strokeColor", "menuFrom")
    /**
     * Reused for contentId, shapeCutIndex, strokeColor and menuFrom.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "contentId")
    /**
     * Reads a JSON array of strings into a List<String>; a JSON null for cutout is rejected below
     * rather than becoming an empty list.
     */
    private val cutoutAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "cutout")
    /**
     * Shared by direction, distance and size.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "direction")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isVip")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CutoutExtraData" + ')'.toString()
    }

    /**
     * When a key occurs twice, the later value replaces the earlier local, so the last one wins. A
     * JSON null for any known key throws instead of keeping the default.
     */
    override fun fromJson(reader: JsonReader): CutoutExtraData {
        reader.beginObject()
        var contentId: Int? = null
        var cutout: List<String>? = null
        var direction: Float? = null
        var distance: Float? = null
        var isVip: Boolean? = null
        var layerType: String? = null
        var shapeCutIndex: Int? = null
        var size: Float? = null
        var strokeColor: Int? = null
        var menuFrom: Int? = null

        while (reader.hasNext()) {
            // Unknown names and their values, whatever their shape, are skipped, so extra keys do
            // not make parsing fail.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    contentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                }
                1 -> {
                    cutout = cutoutAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cutout", "cutout", reader)
                }
                2 -> {
                    direction = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("direction", "direction", reader)
                }
                3 -> {
                    distance = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance", "distance", reader)
                }
                4 -> {
                    isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                }
                5 -> {
                    layerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                }
                6 -> {
                    shapeCutIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shapeCutIndex", "shapeCutIndex", reader)
                }
                7 -> {
                    size = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                }
                8 -> {
                    strokeColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokeColor", "strokeColor", reader)
                }
                9 -> {
                    menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                }
            }
        }
        reader.endObject()
        // For example, {"size":2.0} yields an object with size 2.0, cutout as an empty list,
        // contentId and shapeCutIndex at -1, and layerType at the class default.
        return CutoutExtraData().apply {
            this.contentId = contentId ?: this.contentId
            this.cutout = cutout ?: this.cutout
            this.direction = direction ?: this.direction
            this.distance = distance ?: this.distance
            this.isVip = isVip ?: this.isVip
            this.layerType = layerType ?: this.layerType
            this.shapeCutIndex = shapeCutIndex ?: this.shapeCutIndex
            this.size = size ?: this.size
            this.strokeColor = strokeColor ?: this.strokeColor
            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: CutoutExtraData?) {
        // Null values are refused; wrap the adapter with nullSafe() to allow them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentId")
        intAdapter.toJson(writer, value_.contentId)
        writer.name("cutout")
        cutoutAdapter.toJson(writer, value_.cutout)
        writer.name("direction")
        floatAdapter.toJson(writer, value_.direction)
        writer.name("distance")
        floatAdapter.toJson(writer, value_.distance)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("shapeCutIndex")
        intAdapter.toJson(writer, value_.shapeCutIndex)
        writer.name("size")
        floatAdapter.toJson(writer, value_.size)
        writer.name("strokeColor")
        intAdapter.toJson(writer, value_.strokeColor)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }
}
