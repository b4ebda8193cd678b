/*
 * Converts EPGenerativeFillRequestData to and from a JSON object with the keys left, top, right
 * and bottom. fromJson matches each key by its index in options and reads its value through one
 * shared Float adapter. It builds the object only after the closing brace, so the keys may come in
 * any order. toJson always writes the four keys in the same fixed order.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "DEPRECATION", "UNCHECKED_CAST", "PRIVATE_PROPERTY_IN_PRIMARY_CONSTRUCTOR_PARAMETERS")
class `EPGenerativeFillRequestDataJsonAdapter`(
    moshi: Moshi
) : JsonAdapter<EPGenerativeFillRequestData>() {
    /**
     * selectName returns indexes 0 to 3 for left, top, right and bottom in this order, and the
     * branches in fromJson rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("left", "top", "right",
            "bottom")

    /**
     * One Float adapter is reused for all four fields.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, setOf(),
            "left")

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("EPGenerativeFillRequestData").append(')') }

    override fun fromJson(reader: JsonReader): EPGenerativeFillRequestData {
        var left: Float? = null
        var top: Float? = null
        var right: Float? = null
        var bottom: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null throws right away, while a key that never
                // appears is only caught after the loop.
                0 -> left = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left",
                        reader)
                1 -> top = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top",
                        reader)
                2 -> right = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right",
                        "right", reader)
                3 -> bottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom",
                        "bottom", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that was never seen leaves its local variable null and throws here; for example,
        // {"left":1,"top":2,"right":3} fails on bottom.
        return EPGenerativeFillRequestData(
            left = left ?: throw Util.missingProperty("left", "left", reader),
            top = top ?: throw Util.missingProperty("top", "top", reader),
            right = right ?: throw Util.missingProperty("right", "right", reader),
            bottom = bottom ?: throw Util.missingProperty("bottom", "bottom", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EPGenerativeFillRequestData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("left")
        floatAdapter.toJson(writer, value_.left)
        writer.name("top")
        floatAdapter.toJson(writer, value_.top)
        writer.name("right")
        floatAdapter.toJson(writer, value_.right)
        writer.name("bottom")
        floatAdapter.toJson(writer, value_.bottom)
        writer.endObject()
    }
}
