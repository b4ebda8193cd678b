/*
 * Reads and writes TokenResponse JSON with the keys token and detail. fromJson records which keys
 * appeared in a bit mask. When both appeared it calls the primary constructor directly. Otherwise
 * it calls Kotlin's default-argument constructor, looked up by reflection once and then cached, so
 * that the missing parameters get their declared defaults. toJson writes both keys in a fixed
 * order.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TokenResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TokenResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "detail")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val errorResponseAdapter: JsonAdapter<ErrorResponse?> =
      moshi.adapter(ErrorResponse::class.java, emptySet(), "detail")

  @Volatile
  private var constructorRef: Constructor<TokenResponse>? = null

  override fun fromJson(reader: JsonReader): TokenResponse {
    var token: String? = null
    var detail: ErrorResponse? = null
    // Each bit starts set and is cleared when its key is read: bit 0 for token, bit 1 for detail.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          detail = errorResponseAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits are cleared. For example, JSON with only detail leaves mask0
    // as 0xfffffffd, with bit 0 still set, so the else branch runs and token takes its default.
    return if (mask0 == 0xfffffffc.toInt()) {
      // Every parameter with a default value was present in the JSON
      TokenResponse(token!!, detail)
    } else {
      // The synthetic constructor takes the parameters, the mask that marks which defaults to
      // apply, and a marker argument passed as null. The lookup result is stored in the volatile
      // field and reused by later calls.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TokenResponse> = this.constructorRef ?:
          TokenResponse::class.java.getDeclaredConstructor(String::class.java,
          ErrorResponse::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
      /* token */ token,
      /* detail */ detail,
      /* mask0 */ mask0,
      /* constructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, `value`: TokenResponse?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, `value`.token)
    writer.name("detail")
    errorResponseAdapter.toJson(writer, `value`.detail)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("TokenResponse").append(')') }
}
