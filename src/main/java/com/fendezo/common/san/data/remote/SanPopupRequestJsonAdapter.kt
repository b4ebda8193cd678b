/*
 * Converts SanPopupRequest to and from a JSON object using Moshi's streaming reader and writer.
 * Reading walks the keys once and fills locals before building the request. Writing emits the same
 * five keys in the order of the options list. The app property travels under the JSON key
 * "request" in both directions.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JsonAdapter for [SanPopupRequest].
 */
class SanPopupRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SanPopupRequest>() {
    /**
     * Order matters because selectName returns the position in this list and fromJson's branches
     * depend on it, so index 0 ("request") feeds app.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("request", "language", "country",
            "targetToken", "deviceId")

    /**
     * One nullable String adapter serves all five fields, so a JSON null gives a null property
     * rather than an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "app")

    override fun toString(): String = "GeneratedJsonAdapter(${"SanPopupRequest"})"

    override fun fromJson(reader: JsonReader): SanPopupRequest {
        var app: String? = null
        var language: String? = null
        var country: String? = null
        var targetToken: String? = null
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options gives -1. For example, {"request":"x","extra":1} sets app to
            // "x" and skips extra.
            when (reader.selectName(options)) {
                0 -> app = nullableStringAdapter.fromJson(reader)
                1 -> language = nullableStringAdapter.fromJson(reader)
                2 -> country = nullableStringAdapter.fromJson(reader)
                3 -> targetToken = nullableStringAdapter.fromJson(reader)
                4 -> deviceId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed as well, or the next read would land on it
                    // instead of on a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the JSON leaves its property null, and a repeated key keeps its last
        // value.
        return SanPopupRequest(
                app = app,
                language = language,
                country = country,
                targetToken = targetToken,
                deviceId = deviceId
        )
    }

    override fun toJson(writer: JsonWriter, value_: SanPopupRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("request")
        nullableStringAdapter.toJson(writer, value_.app)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)
        writer.name("targetToken")
        nullableStringAdapter.toJson(writer, value_.targetToken)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.endObject()
    }
}
