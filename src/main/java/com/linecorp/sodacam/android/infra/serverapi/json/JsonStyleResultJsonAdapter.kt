/*
 * Converts between a JSON object and JsonStyleResult, reading and writing only its "result" member
 * through a StyleJsonResult adapter from the given Moshi instance. Other members are skipped on
 * read, and the value is assigned onto a new instance only when the member was present.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.style.response.StyleJsonResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class JsonStyleResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JsonStyleResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val resultAdapter: JsonAdapter<StyleJsonResult> = moshi.adapter(StyleJsonResult::class.java,
      emptySet(), "result")

  override fun fromJson(reader: JsonReader): JsonStyleResult {
    var result: StyleJsonResult? = null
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
    return JsonStyleResult().apply {
      if (result_set) {
        this.result = result
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: JsonStyleResult?) {
    // Null input is rejected rather than written as JSON null; callers that need null support must
    // wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    resultAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  /**
   * Capacity 37 matches the built text: 21 characters for "GeneratedJsonAdapter(", 15 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("JsonStyleResult").append(')')
  }
}
