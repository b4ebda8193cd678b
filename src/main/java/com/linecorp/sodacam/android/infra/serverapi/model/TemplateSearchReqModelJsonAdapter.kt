/*
 * Reads and writes TemplateSearchReqModel JSON with Moshi, sharing one Int adapter between cursor
 * and fetchSize and using a String adapter for query. Reading clears one mask bit per key found.
 * If all three keys arrive, the public constructor runs; otherwise a cached reflective defaults
 * constructor supplies each missing value. Writing always emits all three keys.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class TemplateSearchReqModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TemplateSearchReqModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cursor", "fetchSize", "query")

  /**
   * One adapter serves both Int properties because they share the same primitive type and have no
   * qualifier annotations.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "cursor")

  private val queryAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "query")

  @Volatile
  private var constructorRef: Constructor<TemplateSearchReqModel>? = null

  override fun fromJson(reader: JsonReader): TemplateSearchReqModel {
    // When a key is absent its zero is still passed but ignored, since its mask bit stays set and
    // the declared default wins, so a missing fetchSize becomes 50, not 0.
    var cursor: Int = 0
    var fetchSize: Int = 0
    var query: String? = null
    // Bits 0, 1 and 2 track cursor, fetchSize and query; each is cleared when its key is read, and
    // a repeated key just clears the same bit again.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cursor = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cursor", "cursor", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          fetchSize = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fetchSize", "fetchSize", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          query = queryAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("query", "query", reader)
          mask = mask and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()

    // Example: {"query":"cat"} leaves mask 0xfffffffb with bits 0 and 1 set, giving cursor 0 and
    // fetchSize 50 through the defaults constructor; all three keys give 0xfffffff8.
    return if (mask == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TemplateSearchReqModel(
          cursor = cursor,
          fetchSize = fetchSize,
          query = query as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<TemplateSearchReqModel> = this.constructorRef ?:
          TemplateSearchReqModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          cursor,
          fetchSize,
          query,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TemplateSearchReqModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("cursor")
    intAdapter.toJson(writer, value_.cursor)
    writer.name("fetchSize")
    intAdapter.toJson(writer, value_.fetchSize)
    writer.name("query")
    queryAdapter.toJson(writer, value_.query)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("TemplateSearchReqModel").append(')')
    }
}
