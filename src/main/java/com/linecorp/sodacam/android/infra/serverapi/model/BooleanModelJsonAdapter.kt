/*
 * Moshi adapter that reads BooleanModel from a JSON object, using only the success key, and writes
 * it back as a one-key object. Unknown keys are skipped, a null success fails, and a missing one
 * leaves the default false.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BooleanModelJsonAdapter(moshi: Moshi) : JsonAdapter<BooleanModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "success",
    )


    private val successAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, setOf(), "success")


    override fun fromJson(reader: JsonReader): BooleanModel {
        reader.beginObject()

        // Nullable so that, after the loop, null means the key never appeared.
        var success: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // Repeated success keys are allowed; the last one read wins.
                    success =
                        successAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "success",
                            "success",
                            reader
                        )
                }
            }
        }
        reader.endObject()

        return BooleanModel()
            .also {
                // Example: {} yields false, and {"success":true,"x":1} yields true with x skipped.
                it.success = success ?: it.success
            }
    }

    override fun toJson(writer: JsonWriter, value: BooleanModel?) {
        // A null model is rejected; nullSafe() wraps this adapter to write JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        successAdapter.toJson(writer, value.success)
        writer.endObject()
    }

    override fun toString() = buildString(34) {
        append("GeneratedJsonAdapter(").append("BooleanModel").append(')')
    }
}
