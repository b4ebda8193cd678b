/*
 * Converts between a JSON object and JsonStudioKeywordResult, handling only its "result" member
 * through a KeywordList adapter taken from the given Moshi instance. fromJson hands the "result"
 * value to that adapter, skips every other member, then builds the object with its no-argument
 * constructor, while toJson writes a one-member object.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.studio.data.KeywordList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class JsonStudioKeywordResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JsonStudioKeywordResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val resultAdapter: JsonAdapter<KeywordList> = moshi.adapter(KeywordList::class.java, emptySet(),
      "result")

  override fun fromJson(reader: JsonReader): JsonStudioKeywordResult {
    var result: KeywordList? = null
    // Tracks whether "result" appeared, so an absent member leaves the constructor's value in
    // place while an explicit null still overwrites it; if the name repeats, the last value read
    // wins.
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
    return JsonStudioKeywordResult().apply {
      if (result_set) {
        this.result = result
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: JsonStudioKeywordResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    resultAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("JsonStudioKeywordResult").append(')')
  }
}
