/*
 * Converts SeparateExtraData to and from a JSON object with Moshi, handing each field's value to
 * one of five adapters taken from the Moshi instance at construction. Reading walks the object's
 * keys and matches them against a fixed list of eleven names. Each decoded value goes into a
 * nullable local, and only after the object closes are the present ones copied onto a fresh
 * SeparateExtraData. Writing emits all eleven keys in the same fixed order. The nullable locals
 * let absent keys fall back to the defaults a new SeparateExtraData has.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SeparateExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SeparateExtraData>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the branch
     * numbers in fromJson: for example "size" sits at index 7 and is handled by branch 7. Adding
     * or moving a name means renumbering those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("byBehindSubject", "contentId", "cutout", "direction", "distance", "isVip", "layerType",
        "size", "strokeColor", "menuFrom", "strokeWidth")

    /**
     * One adapter per value type is shared: booleanAdapter serves byBehindSubject, cutout and isVip,
     * floatAdapter serves distance, size and strokeWidth, intAdapter serves direction, strokeColor
     * and menuFrom, and stringListAdapter serves contentId.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "byBehindSubject")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "contentId")
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "cutout")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "direction")
    /**
     * Only layerType uses this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")

    override fun fromJson(reader: JsonReader): SeparateExtraData {
        reader.beginObject()

        var byBehindSubject: Boolean? = null
        var contentId: MutableList<String>? = null
        var cutout: Boolean? = null
        var direction: Int? = null
        var distance: Float? = null
        var isVip: Boolean? = null
        var layerType: String? = null
        var size: Float? = null
        var strokeColor: Int? = null
        var menuFrom: Int? = null
        var strokeWidth: Float? = null

        // A key that appears twice is decoded twice, and the later value overwrites the earlier
        // one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped so the reader lands on the next
                    // key; unknown keys are dropped, not kept.
                    reader.skipName()
                    reader.skipValue()
                }
                // A null result is never stored; it throws what Util.unexpectedNull returns instead.
                0 -> byBehindSubject = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("byBehindSubject", "byBehindSubject", reader)
                // The decoded list is copied into a new mutable list before it is stored.
                1 -> contentId = stringListAdapter.fromJson(reader)?.toMutableList() ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                2 -> cutout = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cutout", "cutout", reader)
                3 -> direction = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("direction", "direction", reader)
                4 -> distance = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance", "distance", reader)
                5 -> isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                6 -> layerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                7 -> size = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                8 -> strokeColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokeColor", "strokeColor", reader)
                9 -> menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                10 -> strokeWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokeWidth", "strokeWidth", reader)
            }
        }

        reader.endObject()

        // Absent keys keep the constructor's defaults: for {"size": 2.5} only size becomes 2.5,
        // and the other ten properties stay as a new SeparateExtraData sets them.
        return SeparateExtraData().also {
            it.byBehindSubject = byBehindSubject ?: it.byBehindSubject
            it.contentId = contentId ?: it.contentId
            it.cutout = cutout ?: it.cutout
            it.direction = direction ?: it.direction
            it.distance = distance ?: it.distance
            it.isVip = isVip ?: it.isVip
            it.layerType = layerType ?: it.layerType
            it.size = size ?: it.size
            it.strokeColor = strokeColor ?: it.strokeColor
            it.menuFrom = menuFrom ?: it.menuFrom
            it.strokeWidth = strokeWidth ?: it.strokeWidth
        }
    }

    /**
     * Null is rejected outright, so callers that need to write null must wrap this adapter with
     * nullSafe(). Every property is written, including ones still at their default.
     */
    override fun toJson(writer: JsonWriter, value: SeparateExtraData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("byBehindSubject")
        booleanAdapter.toJson(writer, value.byBehindSubject)

        writer.name("contentId")
        stringListAdapter.toJson(writer, value.contentId)

        writer.name("cutout")
        booleanAdapter.toJson(writer, value.cutout)

        writer.name("direction")
        intAdapter.toJson(writer, value.direction)

        writer.name("distance")
        floatAdapter.toJson(writer, value.distance)

        writer.name("isVip")
        booleanAdapter.toJson(writer, value.isVip)

        writer.name("layerType")
        stringAdapter.toJson(writer, value.layerType)

        writer.name("size")
        floatAdapter.toJson(writer, value.size)

        writer.name("strokeColor")
        intAdapter.toJson(writer, value.strokeColor)

        writer.name("menuFrom")
        intAdapter.toJson(writer, value.menuFrom)

        writer.name("strokeWidth")
        floatAdapter.toJson(writer, value.strokeWidth)

        writer.endObject()
    }

    /**
     * The capacity 39 is the exact length of the result: 21 characters for the prefix, 17 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(39) { append("GeneratedJsonAdapter(").append("SeparateExtraData").append(')') }
}
