/*
 * Reads and writes EPErrorResponse as a JSON object whose only known name is error, passing the
 * nested value to the EPServerError adapter. When error is absent, fromJson builds the object
 * through the constructor that takes a default mask, so the declared default EPServerError.EMPTY
 * applies.
 */
package com.linecorp.sodacam.android.ep.photo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EPErrorResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EPErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error")

  private val errorAdapter: JsonAdapter<EPServerError> =
      moshi.adapter(EPServerError::class.java, emptySet(), "error")

  @Volatile
  private var constructorRef: Constructor<EPErrorResponse>? = null

  override fun fromJson(reader: JsonReader): EPErrorResponse {
    var error: EPServerError? = null
    // Bit 0 stays set while "error" is absent, so the constructor default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for error throws rather than falling back to the default.
          error = errorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error",
              "error", reader)
          // -2 clears bit 0, marking error as supplied so the plain constructor is used.
          mask0 = -2
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return EPErrorResponse(
          error = error as EPServerError
      )
    }
    // The default-mask constructor is looked up by reflection once and cached; given mask -1 and a
    // null error, it fills in the default.
    val localConstructor: Constructor<EPErrorResponse> = this.constructorRef
        ?: EPErrorResponse::class.java.getDeclaredConstructor(EPServerError::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(error, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: EPErrorResponse?) {
    // Null values are rejected; a nullSafe wrapper is needed to write them.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    errorAdapter.toJson(writer, value.error)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("EPErrorResponse").append(')')
  }
}
