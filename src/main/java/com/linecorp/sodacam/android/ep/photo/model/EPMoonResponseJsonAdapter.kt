/*
 * Reads and writes EPMoonResponse as a JSON object with the keys status, error, message, requestId
 * and code. fromJson matches each key by its position in options and clears one bit in mask0 for
 * each defaulted property it reads. It then either calls the constructor directly or, when any of
 * those is absent, calls the defaults constructor found by reflection and cached in
 * constructorRef. status has no bit and no default, so leaving it out throws. toJson always writes
 * all five keys in a fixed order.
 */
package com.linecorp.sodacam.android.ep.photo.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class EPMoonResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EPMoonResponse>() {
  /**
   * The index of each name here is the branch number in fromJson, so both must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "error", "message",
      "requestId", "code")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "error")

  // Cached constructor that applies default values for absent properties.
  @Volatile
  private var constructorRef: Constructor<EPMoonResponse>? = null

  /**
   * 36 is the exact length of "GeneratedJsonAdapter(EPMoonResponse)".
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("EPMoonResponse").append(')') }

  override fun fromJson(reader: JsonReader): EPMoonResponse {
    var status: Int? = null
    var error: String? = null
    var message: String? = null
    var requestId: String? = null
    var code: String? = null
    // A cleared bit marks a property with a default value that was read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        1 -> {
          error = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error"
              , reader)
          // Bit n stands for the nth constructor parameter, here error at index 1.
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
              "requestId", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
              reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognized keys are dropped along with their values, so extra fields do not fail
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading all four defaulted keys clears bits 1 to 4, so -1 with 0x1E removed is 0xffffffe1.
    // If code is missing, mask0 stays 0xfffffff1 and the reflective path runs instead.
    if (mask0 == 0xffffffe1.toInt()) {
      // All properties with default values are present, so the constructor is called directly.
      return EPMoonResponse(
          status = status ?: throw Util.missingProperty("status", "status", reader),
          error = error as String,
          message = message as String,
          requestId = requestId as String,
          code = code as String
      )
    }
    val localConstructor: Constructor<EPMoonResponse> = this.constructorRef
        ?: EPMoonResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Volatile cache of a single reflective lookup; concurrent first calls may each look it
          // up and store an equivalent constructor.
          this.constructorRef = it }
    // Each set bit in mask0 makes the constructor use that parameter's default in place of the
    // null passed here; the last argument fills the marker parameter.
    return localConstructor.newInstance(
        status ?: throw Util.missingProperty("status", "status", reader),
        error,
        message,
        requestId,
        code,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: EPMoonResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("error")
    stringAdapter.toJson(writer, value.error)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("requestId")
    stringAdapter.toJson(writer, value.requestId)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.endObject()
  }
}
