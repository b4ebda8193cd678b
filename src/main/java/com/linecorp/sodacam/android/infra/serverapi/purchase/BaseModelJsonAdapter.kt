/*
 * Moshi adapter for BaseModel, which has no JSON fields: reading accepts any object and discards
 * its contents, and writing emits an empty object.
 */
package com.linecorp.sodacam.android.infra.serverapi.purchase

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter as f
import com.squareup.moshi.JsonWriter as l
import com.squareup.moshi.Moshi as n

@Suppress("DEPRECATION", "unused", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantCallsOfConversionMethods", "UnusedImport")
class BaseModelJsonAdapter(moshi: n) : f<BaseModel>() {
  /**
   * Empty options make selectName return -1 for every name, so each entry is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = StringBuilder(31)
      .append("GeneratedJsonAdapter(").append("BaseModel").append(')').toString()

  override fun fromJson(reader: JsonReader): BaseModel {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // A new BaseModel is returned whatever the input held, since nothing was read into it.
    return BaseModel()
  }

  override fun toJson(writer: l, value_: BaseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
