/*
 * Converts EnhanceRequestBody to and from a JSON object whose only key is input, mapped to
 * inputPath. Reading requires that key to be present with a non-null string value. Unknown keys
 * are skipped, and writing emits only that one key.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnhanceRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EnhanceRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("input")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "inputPath")

  override fun fromJson(reader: JsonReader): EnhanceRequestBody {

    var inputPath: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            inputPath = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("inputPath", "input", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EnhanceRequestBody(
        inputPath = inputPath ?: throw Util.missingProperty("inputPath", "input", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: EnhanceRequestBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("input")
    stringAdapter.toJson(writer, value.inputPath)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(")
      append("EnhanceRequestBody")
      append(')')
    }
}
