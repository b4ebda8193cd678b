/*
 * Converts between a JSON object and the immutable JsonStudioSearchResult, mapping its "result"
 * member through a TemplateList adapter from the given Moshi instance. Because the type has a
 * constructor default, fromJson calls the primary constructor when "result" was read and otherwise
 * falls back to Kotlin's default-argument constructor, looked up by reflection once and cached.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.studio.data.TemplateList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class JsonStudioSearchResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JsonStudioSearchResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val resultAdapter: JsonAdapter<TemplateList> = moshi.adapter(TemplateList::class.java, emptySet(),
      "result")

  /**
   * Cached lookup of that default-argument constructor; Volatile makes a stored reference visible
   * to other threads, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<JsonStudioSearchResult>? = null

  override fun fromJson(reader: JsonReader): JsonStudioSearchResult {
    var result: TemplateList? = null
    var result_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result = resultAdapter.fromJson(reader)
          result_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: for {"result": null} result_set is true and the primary constructor receives null;
    // for {} the default-argument constructor is called with (null, -1, null), so the declared
    // default supplies the value.
    return if (result_set) {
      JsonStudioSearchResult(result)
    } else {
      val constructor = this.constructorRef ?: JsonStudioSearchResult::class.java.getDeclaredConstructor(
          TemplateList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      // Bit mask -1: every parameter takes its default value
      constructor.newInstance(result, -1, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: JsonStudioSearchResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    resultAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("JsonStudioSearchResult").append(')')
  }
}
