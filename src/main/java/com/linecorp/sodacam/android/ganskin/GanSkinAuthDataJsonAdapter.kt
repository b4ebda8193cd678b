/*
 * Reads and writes GanSkinAuthData as a JSON object with the keys token and error using Moshi.
 * Reading collects values into locals, then copies them onto a new instance, so keys missing from
 * the JSON keep the class defaults; writing always emits both keys.
 */
package com.linecorp.sodacam.android.ganskin

import com.linecorp.sodacam.android.infra.serverapi.purchase.ServerError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GanSkinAuthDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GanSkinAuthData>() {
  /**
   * Order matters: selectName returns 0 for token and 1 for error, matching the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "token",
    "error",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

  private val errorAdapter: JsonAdapter<ServerError?> = moshi.adapter(ServerError::class.java, emptySet(), "error")

  override fun fromJson(reader: JsonReader): GanSkinAuthData {
    var token: String? = null
    var error: ServerError? = null
    // Tracks whether error appeared at all, since a JSON null and a missing key both leave the
    // local null.
    var hasError = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null token throws; a missing token just keeps the empty default.
          token = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("token", "token", reader)
        }
        1 -> {
          error = errorAdapter.fromJson(reader)
          hasError = true
        }
        -1 -> {
          // Unknown keys are skipped with their values, so extra fields don't fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GanSkinAuthData().apply {
      this.token = token ?: this.token
      if (hasError) {
        this.error = error
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: GanSkinAuthData?) {
    // Null input is refused; callers writing nullable values must wrap the adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("error")
    errorAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  /**
   * Capacity 37 is the exact length of the resulting label.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GanSkinAuthData").append(')')
    }
}
