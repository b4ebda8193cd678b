/*
 * Generic Moshi adapter for ResultContainer<T> that hands result to an adapter for the single type
 * argument it receives. fromJson builds the container with its no-arg constructor and assigns only
 * the fields it saw, so absent ones keep their defaults.
 */
package com.linecorp.sodacam.android.infra.serverapi.purchase

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter as f
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter as l
import com.squareup.moshi.Moshi as n
import java.lang.reflect.Type

@Suppress("DEPRECATION", "unused", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantCallsOfConversionMethods", "UnusedImport")
class ResultContainerJsonAdapter<T>(moshi: n,
    types: Array<Type>) : f<ResultContainer<T>>() {
  init {
    // Moshi passes the actual type arguments; for ResultContainer<SubscriptionStateModel> that is
    // one entry, which types[0] below depends on.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options
      .of("result", "error", "etag")

  private val resultAdapter: f<T> = moshi.adapter(types[0],
      emptySet(), "result")

  private val errorAdapter: f<ServerError> = moshi.adapter(ServerError::class.java,
      emptySet(), "error")

  private val stringAdapter: f<String> = moshi.adapter(String::class.java,
      emptySet(), "etag")

  override fun toString(): String = StringBuilder(37)
      .append("GeneratedJsonAdapter(").append("ResultContainer").append(')').toString()

  override fun fromJson(reader: JsonReader): ResultContainer<T> {
    var result: T? = null
    // The flags let an explicit JSON null be assigned while an absent key skips assignment; either
    // way the field ends up null.
    var resultSet = false
    var error: ServerError? = null
    var errorSet = false
    var etag: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          result = resultAdapter.fromJson(reader)
          resultSet = true
        }
        1 -> {
          error = errorAdapter.fromJson(reader)
          errorSet = true
        }
        2 -> {
          // Unlike result and error, etag must not be JSON null; it keeps its empty default only
          // when the key is absent.
          etag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("etag", "etag", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    val container = ResultContainer<T>()
    if (resultSet) {
      container.result = result
    }
    if (errorSet) {
    	container.error = error
    }
    if (etag != null) {
    	container.etag = etag
    }
    return container
  }

  /**
   * All three names are always written, and each value, null included, is handed to its adapter.
   */
  override fun toJson(writer: l, value_: ResultContainer<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    resultAdapter.toJson(writer, value_.result)
    writer.name("error")
    errorAdapter.toJson(writer, value_.error)
    writer.name("etag")
    stringAdapter.toJson(writer, value_.etag)
    writer.endObject()
  }
}
