/*
 * Reads and writes ErrorResponse JSON objects with the keys code and message, using an Int adapter
 * and a String adapter from Moshi. fromJson tracks which keys arrived in a bit mask. With both
 * present it calls the constructor directly. Otherwise it passes the mask to a cached reflective
 * constructor, so absent fields take their defaults of 0 and an empty string.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  @Volatile
  private var constructor: Constructor<ErrorResponse>? = null

  override fun fromJson(reader: JsonReader): ErrorResponse {

    // Placeholder only: if code is absent its mask bit stays set, and the constructor substitutes
    // the default regardless of this value.
    var code: Int = 0
    var message: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for code or message throws rather than falling back to the default.
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: {"code":404} clears only bit 0, giving 0xfffffffe rather than 0xfffffffc, so
    // message comes out as the empty-string default.
    if (mask0 == 0xfffffffc.toInt()) {
      // Every parameter was read, so the primary constructor is called directly
      return ErrorResponse(code, message as String)
    } else {
      // Parameters that were not read take their defaults through the synthetic constructor
      val localConstructor: Constructor<ErrorResponse> = this.constructor
          ?: ErrorResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
      return localConstructor.newInstance(code, message, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ErrorResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(")
      append("ErrorResponse")
      append(')')
    }
}
