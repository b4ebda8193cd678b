/*
 * Reads and writes JsonBannerList as a JSON object whose only known key is "result", handing the
 * nested value to the adapter Moshi supplies for JsonBannerResult. Any other key is skipped along
 * with its value. An absent "result" leaves the field at its default.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("MemberVisibilityCanBePrivate", "ClassName")
class JsonBannerListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JsonBannerList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val nullableJsonBannerResultAdapter: JsonAdapter<JsonBannerResult?> =
        moshi.adapter<JsonBannerResult?>(JsonBannerResult::class.java, emptySet(), "result")

    override fun toString(): String = "GeneratedJsonAdapter(JsonBannerList)"

    override fun fromJson(reader: JsonReader): JsonBannerList {
        var result: JsonBannerResult? = null
        var result_set = false
        reader.beginObject()
        while (true) {
            if (!reader.hasNext()) break
            // selectName gives 0 for "result" and -1 for any other name.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { result = nullableJsonBannerResultAdapter.fromJson(reader); result_set = true }
            }
        }
        reader.endObject()
        return JsonBannerList().also { instance -> if (result_set) { instance.result = result } }
    }

    override fun toJson(writer: JsonWriter, value_: JsonBannerList?) {
        // A null list is rejected here, so callers writing nullable values must wrap this adapter
        // with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("result")
        nullableJsonBannerResultAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
