/*
 * Reads and writes MoonResponse JSON for Moshi. fromJson collects each known field into a local
 * and clears one bit of mask0 for each optional string it sees. It then picks a constructor: the
 * plain one when all five strings arrived, otherwise the Kotlin defaults constructor, fetched by
 * reflection and cached, so absent strings get their empty defaults. status is required, and no
 * field may be JSON null. toJson always writes all six fields.
 */
package com.linecorp.sodacam.android.infra.serverapi.moon

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter as f
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter as l
import com.squareup.moshi.Moshi as n
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "unused", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantCallsOfConversionMethods", "UnusedImport")
class MoonResponseJsonAdapter(moshi: n) : f<MoonResponse>() {
  /**
   * The order here fixes the indices selectName returns: 0 is status and 5 is path.
   */
  private val options: JsonReader.Options = JsonReader.Options
      .of("status", "error", "message", "requestId", "code", "path")

  private val intAdapter: f<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "status")

  private val stringAdapter: f<String> = moshi.adapter(String::class.java,
      emptySet(), "error")

  /**
   * Volatile, so a constructor looked up on one thread is seen by others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<MoonResponse>? = null

  /**
   * Capacity 34 is the exact length of GeneratedJsonAdapter(MoonResponse): 21 + 12 + 1.
   */
  override fun toString(): String = StringBuilder(34)
      .append("GeneratedJsonAdapter(").append("MoonResponse").append(')')
      .toString()

  override fun fromJson(reader: JsonReader): MoonResponse {
    var status: Int? = null
    var error: String? = null
    var message: String? = null
    var requestId: String? = null
    var code: String? = null
    var path: String? = null
    // Starts with all bits set; bit n stays set while parameter n is unseen, and bit 0 (status) is
    // never cleared because status has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A status that is present but null throws here; an absent one throws missingProperty
          // after the loop.
          status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        1 -> {
          error = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "requestId",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 is -1 with bits 1 to 5 cleared, meaning all five strings were read, so the !!
    // below cannot fail. Example: {"status":404,"message":"x"} clears only bit 2, giving
    // 0xfffffffb, which takes the else branch.
    if (mask0 == 0xffffffc1.toInt()) {
      return MoonResponse(
          status = status ?: throw Util.missingProperty("status", "status", reader),
          error = error!!,
          message = message!!,
          requestId = requestId!!,
          code = code!!,
          path = path!!
      )
    } else {
      val localConstructor = cachedConstructor
      val constructor: Constructor<MoonResponse>
      if (localConstructor == null) {
        constructor = MoonResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = constructor
      } else {
        constructor = localConstructor
      }
      // The trailing Int is the mask that tells the synthetic constructor which arguments to
      // replace with defaults; the null fills its marker parameter.
      val result = constructor.newInstance(
          status ?: throw Util.missingProperty("status", "status", reader),
          error,
          message,
          requestId,
          code,
          path,
          mask0,
          null
      )
      return result
    }
  }

  override fun toJson(writer: l, value_: MoonResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("error")
    stringAdapter.toJson(writer, value_.error)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("requestId")
    stringAdapter.toJson(writer, value_.requestId)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.endObject()
  }
}
