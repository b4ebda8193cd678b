/*
 * Reads and writes AsyncSaveImageResultParams as a JSON object with the keys success and filePath.
 * fromJson goes through the object one key at a time, matches each name against a prebuilt Options
 * table, and passes the value to the boolean or string adapter supplied by Moshi. toJson always
 * writes both fields, in that order.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AsyncSaveImageResultParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AsyncSaveImageResultParams>() {
    /**
     * selectName returns the position in this list, so 0 is success and 1 is filePath; reordering
     * it breaks the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "filePath")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "success")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "filePath")

    override fun toString(): String =
        "GeneratedJsonAdapter(AsyncSaveImageResultParams)"

    override fun fromJson(reader: JsonReader): AsyncSaveImageResultParams {
        // A missing key keeps its default, so {} parses to success false and an empty filePath.
        var success = false
        var filePath = ""

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected with a data exception; it does not fall back
                // to the default.
                0 -> success = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> filePath = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("filePath", "filePath", reader)
                else -> {
                    // An unknown key is skipped, name and then value, so extra fields in the input
                    // are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("USELESS_ELVIS")
        return AsyncSaveImageResultParams(
            success = success,
            filePath = filePath,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AsyncSaveImageResultParams?) {
        // A null value is refused here; wrap the adapter with nullSafe to write one.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)

        writer.name("filePath")
        stringAdapter.toJson(writer, value_.filePath)

        writer.endObject()
    }
}
