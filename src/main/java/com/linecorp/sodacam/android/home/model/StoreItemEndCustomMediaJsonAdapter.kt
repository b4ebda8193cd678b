/*
 * Converts StoreItemEndCustomMedia to and from JSON with Moshi, using the same scheme as
 * StoreItemEndCustomJsonAdapter. A bitmask tracks which of the five keys appeared. A complete
 * object uses the primary constructor, and a partial one uses the cached reflective defaults
 * constructor. toJson always writes all five keys.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreItemEndCustomMediaJsonAdapter(moshi: Moshi) : JsonAdapter<StoreItemEndCustomMedia>() {
  /**
   * Positions 0 to 4 here map to the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fileName", "height", "width",
      "labelColor", "labelText")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fileName")

  /**
   * One Int adapter serves both height and width, just as stringAdapter serves all three string
   * fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "height")

  @Volatile
  private var constructorRef: Constructor<StoreItemEndCustomMedia>? = null

  override fun fromJson(reader: JsonReader): StoreItemEndCustomMedia? {
    var fileName: String? = null
    // Ints start at 0, not null, because the reflective constructor takes primitive ints that
    // cannot receive null; while their mask bits stay set the defaults are used instead.
    var height: Int? = 0
    var width: Int? = 0
    var labelColor: String? = null
    var labelText: String? = null
    // Each bit from 0 to 4 stays set until its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped along with their values.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          fileName = stringAdapter.fromJson(reader)
          // An explicit JSON null throws a JsonDataException instead of using the default.
          if (fileName == null) {
            throw Util.unexpectedNull("fileName", "fileName", reader)
          }
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          height = intAdapter.fromJson(reader)
          if (height == null) {
            throw Util.unexpectedNull("height", "height", reader)
          }
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          width = intAdapter.fromJson(reader)
          if (width == null) {
            throw Util.unexpectedNull("width", "width", reader)
          }
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          labelColor = stringAdapter.fromJson(reader)
          if (labelColor == null) {
            throw Util.unexpectedNull("labelColor", "labelColor", reader)
          }
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          labelText = stringAdapter.fromJson(reader)
          if (labelText == null) {
            throw Util.unexpectedNull("labelText", "labelText", reader)
          }
          mask0 = mask0 and (1 shl 4).inv()
        }
      }
    }
    reader.endObject()
    // Complete only at ~0b11111, which is -32. For example, JSON with just fileName leaves mask0 =
    // ~1 = -2, so the other four fields take their defaults.
    if (mask0 == ((1 shl 0) or (1 shl 1) or (1 shl 2) or (1 shl 3) or (1 shl 4)).inv()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return StoreItemEndCustomMedia(
          fileName as String,
          height as Int,
          width as Int,
          labelColor as String,
          labelText as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StoreItemEndCustomMedia> = this.constructorRef ?:
          StoreItemEndCustomMedia::class.java.getDeclaredConstructor(String::class.java,
              Int::class.java, Int::class.java, String::class.java, String::class.java, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // Arguments must follow the declared constructor: the five fields, then the mask, then null
      // for the marker parameter.
      return localConstructor.newInstance(
          fileName,
          height,
          width,
          labelColor,
          labelText,
          mask0,
          null
      )
    }
  }

  /**
   * Null input throws; wrap this adapter with nullSafe() to allow it.
   */
  override fun toJson(writer: JsonWriter, value_: StoreItemEndCustomMedia?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fileName")
    stringAdapter.toJson(writer, value_.fileName)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("labelColor")
    stringAdapter.toJson(writer, value_.labelColor)
    writer.name("labelText")
    stringAdapter.toJson(writer, value_.labelText)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(StoreItemEndCustomMedia)"
}
