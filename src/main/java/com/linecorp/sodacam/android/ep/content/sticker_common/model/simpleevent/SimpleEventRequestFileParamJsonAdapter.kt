/*
 * Reads and writes SimpleEventRequestFileParam as a JSON object with "filePath" and "fileName"
 * strings, using one String adapter for both. fromJson clears one mask0 bit per key seen; if both
 * keys appeared it calls the plain constructor, otherwise a constructor found by reflection that
 * defaults the missing ones. toJson always writes both keys.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SimpleEventRequestFileParamJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SimpleEventRequestFileParam>() {
  /**
   * selectName returns 0 for filePath, 1 for fileName and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("filePath", "fileName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "filePath")

  @Volatile
  private var cachedConstructor: Constructor<SimpleEventRequestFileParam>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("SimpleEventRequestFileParam").append(')') }

  override fun fromJson(reader: JsonReader): SimpleEventRequestFileParam {
    var filePath: String? = null
    var fileName: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws instead of defaulting; a repeated key overwrites the earlier value
          // and leaves the mask unchanged.
          filePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filePath",
              "filePath", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
              "fileName", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing both bits gives 0xfffffffc. Example: with only filePath present the mask stays
    // 0xfffffffe, and its set bit 1 tells the constructor to default fileName, which is passed
    // here as null.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SimpleEventRequestFileParam(
        filePath = filePath as String,
        fileName = fileName as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SimpleEventRequestFileParam> = this.cachedConstructor ?:
          SimpleEventRequestFileParam::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.cachedConstructor = it}
      localConstructor.newInstance(
          filePath,
          fileName,
          mask0,
          /*DefaultConstructorMarker*/ null)
    }
  }

  override fun toJson(writer: JsonWriter, value: SimpleEventRequestFileParam?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("filePath")
    stringAdapter.toJson(writer, value.filePath)
    writer.name("fileName")
    stringAdapter.toJson(writer, value.fileName)
    writer.endObject()
  }
}
