/*
 * Reads and writes ImagePathData as a JSON object with four string keys, imagePath, app, event and
 * imageGroupId, all through one shared String adapter. fromJson clears one mask bit per key it
 * sees, skips unknown keys and rejects explicit nulls. When all four keys arrived it calls the
 * constructor directly; otherwise a reflective constructor cached in a volatile field applies the
 * empty-string defaults for the missing ones. toJson writes all four keys in a fixed order.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ImagePathDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImagePathData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("imagePath", "app", "event",
      "imageGroupId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "imagePath")

  /**
   * Filled lazily on the first read that has a missing key. Concurrent first reads may each look
   * it up before one write wins.
   */
  @Volatile
  private var constructor: Constructor<ImagePathData>? = null

  override fun fromJson(reader: JsonReader): ImagePathData {

    var imagePath: String? = null
    var `app`: String? = null
    var `event`: String? = null
    var imageGroupId: String? = null
    // Bits 0 to 3 map to imagePath, app, event and imageGroupId in option order, and any bit still
    // set tells the constructor to use that field's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          imagePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imagePath",
              "imagePath", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          `app` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          `event` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          imageGroupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageGroupId",
              "imageGroupId", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: {"imagePath":"a","event":"b"} clears bits 0 and 2, leaving 0xfffffffa, so app and
    // imageGroupId come out empty through the reflective path.
    if (mask0 == 0xfffffff0.toInt()) {
      // Every parameter was read, so the primary constructor is called directly
      return ImagePathData(imagePath as String, `app` as String, `event` as String,
          imageGroupId as String)
    } else {
      // Parameters that were not read take their defaults through the synthetic constructor
      val localConstructor: Constructor<ImagePathData> = this.constructor
          ?: ImagePathData::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructor = it
          }
      // mask0 is passed unchanged, and the trailing null fills the marker parameter that
      // distinguishes this constructor.
      return localConstructor.newInstance(imagePath, `app`, `event`, imageGroupId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ImagePathData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("imagePath")
    stringAdapter.toJson(writer, value.imagePath)
    writer.name("app")
    stringAdapter.toJson(writer, value.app)
    writer.name("event")
    stringAdapter.toJson(writer, value.event)
    writer.name("imageGroupId")
    stringAdapter.toJson(writer, value.imageGroupId)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(")
      append("ImagePathData")
      append(')')
    }
}
