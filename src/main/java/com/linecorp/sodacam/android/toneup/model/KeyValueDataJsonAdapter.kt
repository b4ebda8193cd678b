/*
 * Converts KeyValueData to and from a JSON object whose string fields are k and v, using one
 * shared String adapter for both. fromJson skips unknown names and rejects an explicit null as
 * soon as it reads one. After the object closes it rejects any field that never appeared, so every
 * KeyValueData it returns holds both strings. toJson writes k, then v, and refuses a null value.
 */
package com.linecorp.sodacam.android.toneup.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KeyValueDataJsonAdapter(moshi: Moshi) : JsonAdapter<KeyValueData>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("k", "v")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "k")

    /**
     * 34 is exactly 21 + 12 + 1, the lengths of the three appended pieces, so the builder never
     * has to grow.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("KeyValueData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): KeyValueData {
        var k: String? = null
        var v: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // If k appears twice, the later value overwrites the earlier one.
                    k = stringAdapter.fromJson(reader)
                    if (k == null) {
                        throw Util.unexpectedNull("k", "k", reader)
                    }
                }

                1 -> {
                    v = stringAdapter.fromJson(reader)
                    if (v == null) {
                        throw Util.unexpectedNull("v", "v", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This check runs after endObject, so a key that is absent gets a missing-property error,
        // which is distinct from the unexpected-null error raised inside the loop.
        if (k == null) {
            throw Util.missingProperty("k", "k", reader)
        }
        if (v == null) {
            throw Util.missingProperty("v", "v", reader)
        }
        return KeyValueData(k, v,)
    }

    override fun toJson(writer: JsonWriter, value_: KeyValueData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("k")
        stringAdapter.toJson(writer, value_.key)
        writer.name("v")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
