/*
 * Converts GanSkinAuthRequest to and from a JSON object with client_id and client_secret keys via
 * Moshi. Unlike the auth data adapter, both keys are required when reading: a null value or a
 * missing key throws. One string adapter serves both fields.
 */
package com.linecorp.sodacam.android.ganskin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GanSkinAuthRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GanSkinAuthRequest>() {
  /**
   * Index 0 is client_id and 1 is client_secret for selectName.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "client_id",
    "client_secret",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "client_id")

  override fun fromJson(reader: JsonReader): GanSkinAuthRequest {
    var clientId: String? = null
    var clientSecret: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for either key fails at once, naming the key in the message.
          clientId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("client_id", "client_id", reader)
        }
        1 -> {
          clientSecret = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("client_secret", "client_secret", reader)
        }
        -1 -> {
          // Unrecognised keys are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // After the object ends, a key never seen throws a missing-property error, so the data class
    // is built only once both values exist.
    return GanSkinAuthRequest(
      client_id = clientId ?: throw Util.missingProperty("client_id", "client_id", reader),
      client_secret = clientSecret ?: throw Util.missingProperty("client_secret",
          "client_secret", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GanSkinAuthRequest?) {
    // Null values can't be written directly; the message points to nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("client_id")
    stringAdapter.toJson(writer, value_.client_id)
    writer.name("client_secret")
    stringAdapter.toJson(writer, value_.client_secret)
    writer.endObject()
  }

  /**
   * Capacity 40 is the exact length of the resulting label.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("GanSkinAuthRequest").append(')')
    }
}
