package com.linecorp.sodacam.android.infra.serverapi.moon

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter as f
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter as l
import com.squareup.moshi.Moshi as n
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "unused", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantCallsOfConversionMethods", "UnusedImport")
class MoonResponseJsonAdapter(moshi: n) : f<MoonResponse>() {
  private val options: JsonReader.b = JsonReader.b
      .a("status", "error", "message", "requestId", "code", "path")

  private val intAdapter: f<Int> = moshi.f(Int::class.javaPrimitiveType!!,
      emptySet(), "status")

  private val stringAdapter: f<String> = moshi.f(String::class.java,
      emptySet(), "error")

  /**
   * Volatile so a constructor found on one thread is seen by others; a race only repeats the same
   * lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<MoonResponse>? = null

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
    // Bit i set means constructor parameter i takes its default value; the mask starts with every
    // bit set.
    var mask0 = -1
    reader.m()
    while (reader.f0()) {
      when (reader.u0(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.y0()
          reader.z0()
        }
        0 -> {
          // A json null for any field is rejected, even for fields that have a default.
          status = intAdapter.fromJson(reader) ?: throw Util.w("status", "status",
              reader)
        }
        1 -> {
          error = stringAdapter.fromJson(reader) ?: throw Util.w("error", "error",
              reader)
          // Clears bit 1 (error); message, requestId, code and path clear bits 2 to 5.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.w("message", "message",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          requestId = stringAdapter.fromJson(reader) ?: throw Util.w("requestId", "requestId",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.w("code", "code", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          path = stringAdapter.fromJson(reader) ?: throw Util.w("path", "path", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        else -> {
        }
      }
    }
    reader.A()
    // When all five optional fields were read, -1 with bits 1 to 5 cleared is 0xffffffc1, so the
    // primary constructor can be called. Bit 0 (status) is never cleared because status has no
    // default, and a missing status throws.
    if (mask0 == 0xffffffc1.toInt()) {
      return MoonResponse(
          status = status ?: throw Util.o("status", "status", reader),
          error = error!!,
          message = message!!,
          requestId = requestId!!,
          code = code!!,
          path = path!!
      )
    } else {
      // Otherwise use Kotlin's synthetic default-arguments constructor, which fills in defaults
      // for the bits still set.
      val localConstructor = cachedConstructor
      val constructor: Constructor<MoonResponse>
      if (localConstructor == null) {
        constructor = MoonResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.c)
        this.cachedConstructor = constructor
      } else {
        constructor = localConstructor
      }
      val result = constructor.newInstance(
          status ?: throw Util.o("status", "status", reader),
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
    writer.n()
    writer.k0("status")
    intAdapter.toJson(writer, value_.status)
    writer.k0("error")
    stringAdapter.toJson(writer, value_.error)
    writer.k0("message")
    stringAdapter.toJson(writer, value_.message)
    writer.k0("requestId")
    stringAdapter.toJson(writer, value_.requestId)
    writer.k0("code")
    stringAdapter.toJson(writer, value_.code)
    writer.k0("path")
    stringAdapter.toJson(writer, value_.path)
    writer.g0()
  }
}
