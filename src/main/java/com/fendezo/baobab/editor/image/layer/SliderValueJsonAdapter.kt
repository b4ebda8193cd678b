/*
 * Reads and writes SliderValue as a JSON object with two keys, key and progress, using a string
 * adapter and a float adapter from Moshi. Values are gathered in nullable locals and copied onto a
 * new SliderValue only when the object ends, so a missing key leaves that property at its default.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SliderValueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SliderValue>() {

    /**
     * Positions here are the branch numbers used in fromJson: "key" is 0 and "progress" is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "progress")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "progress")

    override fun fromJson(reader: JsonReader): SliderValue {
        reader.beginObject()

        var key: String? = null
        var progress: Float? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values and are not kept.
                    reader.skipName()
                    reader.skipValue()
                }
                // A null value throws what Util.unexpectedNull returns, so key and progress are never set to
                // null.
                0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> progress = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress", "progress", reader)
            }
        }

        reader.endObject()

        // For {"progress": 0.5} the key stays "" and progress becomes 0.5.
        return SliderValue().also {
            it.key = key ?: it.key
            it.progress = progress ?: it.progress
        }
    }

    override fun toJson(writer: JsonWriter, value: SliderValue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("key")
        stringAdapter.toJson(writer, value.key)

        writer.name("progress")
        floatAdapter.toJson(writer, value.progress)

        writer.endObject()
    }

    /**
     * Capacity 33 fits the result exactly: 21 + 11 + 1 characters.
     */
    override fun toString(): String =
        buildString(33) { append("GeneratedJsonAdapter(").append("SliderValue").append(')') }
}
