/*
 * Moshi adapter pair for @NullToEmptyString strings: reading turns JSON null into "", and writing
 * passes the value through unchanged.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

class NullToEmptyStringAdapter {
  @FromJson
  @NullToEmptyString
  fun fromJson(reader: JsonReader): String {
    val value = if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull() as String?
    } else {
      reader.nextString()
    }
    return value ?: ""
  }

  @ToJson
  fun toJson(@NullToEmptyString value: String?): String? = value
}
