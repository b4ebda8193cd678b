/*
 * Moshi adapter that reads and writes a DistortionPair as a JSON object with a string "name" and a
 * float "value". fromJson accepts the fields in any order, matches them by their index in options,
 * and skips unknown keys. It then builds the pair, throwing when either field is explicitly null
 * or absent. toJson writes name then value and rejects a null pair.
 */
package com.linecorp.sodacam.android.scp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DistortionPairJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DistortionPair>() {
  /**
   * The order here fixes the indices used below: 0 is "name", 1 is "value".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val valueAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "value")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("DistortionPair").append(')')
  }

  override fun fromJson(reader: JsonReader): DistortionPair {
      var name: String? = null
      var value_: Float? = null
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              // An explicit JSON null throws immediately instead of leaving the field unset.
              0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
              1 -> value_ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
                  reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // A key seen twice keeps its last value; a key never seen throws missingProperty.
      return DistortionPair(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: DistortionPair?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("name")
      nameAdapter.toJson(writer, value_.name)
      writer.name("value")
      valueAdapter.toJson(writer, value_.value)
      writer.endObject()
  }
}
