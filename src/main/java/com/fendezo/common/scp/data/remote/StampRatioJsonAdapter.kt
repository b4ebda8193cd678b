/*
 * Reads and writes StampRatio as a JSON object with integer keys x and y. Unlike the adapters that
 * fall back to defaults, both keys must appear and be non-null, because StampRatio has no
 * no-argument constructor to supply defaults.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StampRatioJsonAdapter(moshi: Moshi) : JsonAdapter<StampRatio>() {
    /**
     * Index 0 is x and index 1 is y, matching the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("x", "y")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "x")

    override fun fromJson(reader: JsonReader): StampRatio {
        reader.beginObject()
        var x: Int? = null
        var y: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                1 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                -1 -> {
                    // An unknown key and its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"x":3} reaches this point with y still null and fails with a missing-property exception
        // naming y, while {"x":3,"y":null} fails earlier, inside the loop.
        return StampRatio(
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: StampRatio?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("x")
        intAdapter.toJson(writer, value_.x)
        writer.name("y")
        intAdapter.toJson(writer, value_.y)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(").append("StampRatio").append(')') }
}
