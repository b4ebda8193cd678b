/*
 * Parses and writes the generic ScpResultContainer envelope, handing the result payload to the
 * adapter Moshi resolves for the single type argument given at construction. Result and error are
 * assigned only when their keys appear, while etag must not be JSON null and keeps its empty
 * default when absent.
 */
package com.linecorp.sodacam.android.scp.overview

import com.linecorp.sodacam.android.infra.serverapi.model.ModelHolder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class ScpResultContainerJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<ScpResultContainer<T>>() {
  init {
    // Moshi passes the type arguments of the requested ScpResultContainer type; exactly one is
    // expected, for T, and any other count fails construction with IllegalArgumentException.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("result", "error", "etag")

  private val resultAdapter: JsonAdapter<Any?> = moshi.adapter(types[0], emptySet(), "result")

  private val errorAdapter: JsonAdapter<ModelHolder?> = moshi.adapter(ModelHolder::class.java, emptySet(), "error")

  private val etagAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "etag")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ScpResultContainer").append(')')
  }

  override fun fromJson(reader: JsonReader): ScpResultContainer<T> {
    var result: T? = null
    var error: ModelHolder? = null
    var resultSet = false
    var errorSet = false
    var etag: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // The payload is parsed as Any? by the type-argument adapter and cast to T without a
          // runtime check.
          result = resultAdapter.fromJson(reader) as T?
          resultSet = true
        }
        1 -> {
          error = errorAdapter.fromJson(reader)
          errorSet = true
        }
        // A present but null etag throws the JsonDataException built by unexpectedNull rather than
        // leaving an empty string.
        2 -> etag = etagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("etag", "etag", reader)
      }
    }
    reader.endObject()
    return ScpResultContainer<T>().apply {
      if (resultSet) {
        this.result = result
			}

      if (errorSet) {
        this.error = error
			}

      // Example: a body without etag keeps the class's empty string, while "etag":"abc" stores
      // "abc".
      this.etag = etag ?: this.etag
		}
  }

  override fun toJson(writer: JsonWriter, value_: ScpResultContainer<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    resultAdapter.toJson(writer, value_.result)
    writer.name("error")
    errorAdapter.toJson(writer, value_.error)
    writer.name("etag")
    etagAdapter.toJson(writer, value_.etag)
    writer.endObject()
  }
}
