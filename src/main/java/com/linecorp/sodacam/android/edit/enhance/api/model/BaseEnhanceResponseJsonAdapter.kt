/*
 * Reads and writes BaseEnhanceResponse JSON objects with the keys message, data and detail, and
 * hands each value to its own adapter obtained from Moshi. The data adapter is chosen from the
 * single type argument supplied at construction. fromJson records which keys appeared in a bit
 * mask. It then calls the plain constructor, or a cached reflective constructor that fills in the
 * Kotlin defaults when some keys are absent. toJson always writes all three keys.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class BaseEnhanceResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>,
) : JsonAdapter<BaseEnhanceResponse<T>>() {
  init {
    // types must hold exactly one entry, the argument for T, because dataAdapter reads types[0].
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("message", "data", "detail")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "message")

  private val dataAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(), "data")

  @Suppress("UNCHECKED_CAST", "UNCHECKED_CAST2")
  private val errorResponseAdapter: JsonAdapter<ErrorResponse?> =
      moshi.adapter(ErrorResponse::class.java, emptySet(), "detail")

  @Volatile
  private var constructor: Constructor<BaseEnhanceResponse<T>>? = null

  override fun fromJson(reader: JsonReader): BaseEnhanceResponse<T> {

    var message: String? = null
    var data: T? = null
    var detail: ErrorResponse? = null
    // Starts with every bit set. Bit 0 (message), bit 1 (data) and bit 2 (detail) are cleared as
    // each key is read, and a bit left set later means use that field's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("message", "message", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null is accepted here and still clears bit 1, so data stays null without
          // counting as missing.
          data = dataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          detail = errorResponseAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: {"message":"ok"} leaves mask0 at 0xfffffffe, which differs from 0xfffffff8, so data
    // and detail fall back to their null defaults through the reflective path.
    if (mask0 == 0xfffffff8.toInt()) {
      // Every parameter was read, so the primary constructor is called directly
      return BaseEnhanceResponse(
        message as String,
        data,
        detail
      )
    } else {
      // Parameters that were not read take their defaults through the synthetic constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BaseEnhanceResponse<T>> = this.constructor
          ?: (BaseEnhanceResponse::class.java.getDeclaredConstructor(String::class.java,
              Any::class.java, ErrorResponse::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<BaseEnhanceResponse<T>>).also {
            this.constructor = it
          }
      return localConstructor.newInstance(
        message,
        data,
        detail,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BaseEnhanceResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("detail")
    errorResponseAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(")
      append("BaseEnhanceResponse")
      append(')')
    }
}
