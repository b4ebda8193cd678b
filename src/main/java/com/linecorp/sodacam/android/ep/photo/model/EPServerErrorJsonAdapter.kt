/*
 * Reads and writes EPServerError as a JSON object with errorCode, errorMessage,
 * internalErrorMessage, internalTraceId and timestamp. Every property has a default, so fromJson
 * clears one bit of mask0 per key it reads. It never throws for a missing key, only for an
 * explicit null. When all five keys are present it calls the constructor directly; otherwise it
 * uses the reflective defaults constructor cached in constructorRef. toJson always writes all five
 * keys in this order.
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
class EPServerErrorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EPServerError>() {
  /**
   * The position of each name is the branch number in fromJson, so both must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "errorMessage",
      "internalErrorMessage", "internalTraceId", "timestamp")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "errorCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "errorMessage")

  /**
   * A separate adapter is needed because timestamp is a primitive long, not an int.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  // Cached constructor that applies default values for absent properties.
  @Volatile
  private var constructorRef: Constructor<EPServerError>? = null

  /**
   * 35 is the exact length of "GeneratedJsonAdapter(EPServerError)".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EPServerError").append(')') }

  override fun fromJson(reader: JsonReader): EPServerError {
    // errorCode and timestamp start at 0 rather than null, so the boxed values handed to the
    // constructor are never null; their mask bits still decide whether the default is used.
    var errorCode: Int? = 0
    var timestamp: Long? = 0L
    reader.beginObject()
    var errorMessage: String? = null
    var internalErrorMessage: String? = null
    var internalTraceId: String? = null
    // A cleared bit marks a property with a default value that was read from the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          errorCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
              "errorCode", reader)
          // Unlike status in the EPMoonResponse adapter, errorCode has a default, so bit 0 is
          // cleared too.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          errorMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorMessage",
              "errorMessage", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          internalErrorMessage = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("internalErrorMessage", "internalErrorMessage", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          internalTraceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("internalTraceId",
              "internalTraceId", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
              "timestamp", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognized keys are skipped along with their values.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading all five keys clears bits 0 to 4, so -1 with 0x1F removed is 0xffffffe0. With only
    // errorCode read, mask0 is 0xfffffffe, and the other four properties take their defaults
    // through the reflective path.
    if (mask0 == 0xffffffe0.toInt()) {
      // All properties with default values are present, so the constructor is called directly.
      return EPServerError(
          errorCode = errorCode as Int,
          errorMessage = errorMessage as String,
          internalErrorMessage = internalErrorMessage as String,
          internalTraceId = internalTraceId as String,
          timestamp = timestamp as Long
      )
    }
    val localConstructor: Constructor<EPServerError> = this.constructorRef
        ?: EPServerError::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java,
            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Nulls passed for unread strings are replaced by defaults because their bits remain set; the
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(
        errorCode,
        errorMessage,
        internalErrorMessage,
        internalTraceId,
        timestamp,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: EPServerError?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Defaults are written out like any other value, so an EMPTY error still produces all five
    // keys.
    writer.beginObject()
    writer.name("errorCode")
    intAdapter.toJson(writer, value.errorCode)
    writer.name("errorMessage")
    stringAdapter.toJson(writer, value.errorMessage)
    writer.name("internalErrorMessage")
    stringAdapter.toJson(writer, value.internalErrorMessage)
    writer.name("internalTraceId")
    stringAdapter.toJson(writer, value.internalTraceId)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }
}
