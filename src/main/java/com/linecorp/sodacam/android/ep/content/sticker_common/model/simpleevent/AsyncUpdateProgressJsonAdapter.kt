/*
 * Converts AsyncUpdateProgress to and from a JSON object with the keys start, end and duration.
 * Parsing loops over the keys and maps each name to an index in the Options table. It passes the
 * value to one shared Int adapter for start and end, or to a Float adapter for duration. Writing
 * emits all three keys in that order.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AsyncUpdateProgressJsonAdapter(moshi: Moshi) : JsonAdapter<AsyncUpdateProgress>() {
    /**
     * Position matters here: selectName returns 0 for start, 1 for end and 2 for duration.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end", "duration")

    /**
     * One Int adapter serves both start and end.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "start")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "duration")

    override fun toString(): String =
        "GeneratedJsonAdapter(AsyncUpdateProgress)"

    override fun fromJson(reader: JsonReader): AsyncUpdateProgress {
        // An absent key keeps its zero, so {"end":100} gives start 0, end 100 and duration 0.
        var start = 0
        var end = 0
        var duration = 0f

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> start = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("start", "start", reader)
                1 -> end = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("end", "end", reader)
                // duration is a number of seconds as a float; for example, 1.5 becomes
                // durationMillis 1500 in the model.
                2 -> duration = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("duration", "duration", reader)
                else -> {
                    // Unrecognised keys are skipped, name and then value, so the loop can move on
                    // to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("USELESS_ELVIS")
        return AsyncUpdateProgress(
            start = start,
            end = end,
            duration = duration,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AsyncUpdateProgress?) {
        // Writing null throws; the nullSafe wrapper is needed for nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        intAdapter.toJson(writer, value_.start)

        writer.name("end")
        intAdapter.toJson(writer, value_.end)

        writer.name("duration")
        floatAdapter.toJson(writer, value_.duration)

        writer.endObject()
    }
}
