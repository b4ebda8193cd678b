/*
 * Reads and writes JsonBoolean as an object with a single known "success" key. Other keys are
 * skipped, and a null object is refused on write.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("MemberVisibilityCanBePrivate", "ClassName")
class JsonBooleanJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JsonBoolean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    /**
     * The boxed Boolean type lets a JSON null be read and written instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "success")

    override fun toString(): String = "GeneratedJsonAdapter(JsonBoolean)"

    override fun fromJson(reader: JsonReader): JsonBoolean {
        var success: Boolean? = null
        var success_set = false
        reader.beginObject()
        while (true) {
            if (!reader.hasNext()) break
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { success = nullableBooleanAdapter.fromJson(reader); success_set = true }
            }
        }
        reader.endObject()
        // The field is assigned only when the key was read. Example: {} keeps the default false,
        // {"success":null} gives null and {"success":true} gives true.
        return JsonBoolean().also { instance -> if (success_set) { instance.success = success } }
    }

    override fun toJson(writer: JsonWriter, value_: JsonBoolean?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.endObject()
    }
}
