/*
 * Converts between a JSON object and JsonStudioResult, reading and writing only its "result"
 * member through a StudioModel adapter obtained from the given Moshi instance. Reading passes that
 * member's value to the adapter, skips other names and then fills a freshly constructed object;
 * writing emits the same single member.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class JsonStudioResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JsonStudioResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val resultAdapter: JsonAdapter<StudioModel> = moshi.adapter(StudioModel::class.java, emptySet(),
      "result")

  override fun fromJson(reader: JsonReader): JsonStudioResult {
    var result: StudioModel? = null
    var result_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result = resultAdapter.fromJson(reader)
          result_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return JsonStudioResult().apply {
      if (result_set) {
        this.result = result
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: JsonStudioResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    resultAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("JsonStudioResult").append(')')
  }
}
