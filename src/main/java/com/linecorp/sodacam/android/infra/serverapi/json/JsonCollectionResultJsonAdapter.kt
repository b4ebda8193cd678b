/*
 * Reads and writes JsonCollectionResult as an object whose only known key is "result", delegating
 * the nested value to the adapter Moshi supplies for CollectionModel. Other keys are skipped with
 * their values. Writing always emits "result", as null when unset.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.linecorp.sodacam.android.studio.data.CollectionModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("MemberVisibilityCanBePrivate", "ClassName")
class JsonCollectionResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JsonCollectionResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val nullableCollectionModelAdapter: JsonAdapter<CollectionModel?> =
        moshi.adapter<CollectionModel?>(CollectionModel::class.java, emptySet(), "result")

    override fun toString(): String = "GeneratedJsonAdapter(JsonCollectionResult)"

    override fun fromJson(reader: JsonReader): JsonCollectionResult {
        var result: CollectionModel? = null
        var result_set = false
        reader.beginObject()
        while (true) {
            if (!reader.hasNext()) break
            // Index 0 is "result", and -1 means a name not listed in options, whose value is
            // discarded.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { result = nullableCollectionModelAdapter.fromJson(reader); result_set = true }
            }
        }
        reader.endObject()
        // result is copied only when the key appeared, so a missing key leaves the new instance's
        // default in place.
        return JsonCollectionResult().also { instance -> if (result_set) { instance.result = result } }
    }

    override fun toJson(writer: JsonWriter, value_: JsonCollectionResult?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("result")
        nullableCollectionModelAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
