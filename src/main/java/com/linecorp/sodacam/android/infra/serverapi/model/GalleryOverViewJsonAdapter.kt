/*
 * Converts GalleryOverView to and from JSON with Moshi, delegating buttons and cdnPrefix to
 * adapters taken from the supplied Moshi. Reading records each key it finds in a bit mask. With
 * both keys present the public constructor runs; otherwise a cached reflective defaults
 * constructor fills in the declared empty defaults. Writing always emits both keys in a fixed
 * order.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class GalleryOverViewJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GalleryOverView>() {
  private val options: JsonReader.Options = JsonReader.Options.of("buttons", "cdnPrefix")

  private val buttonsAdapter: JsonAdapter<List<GalleryButtonModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      GalleryButtonModel::class.java), emptySet(), "buttons")

  private val cdnPrefixAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cdnPrefix")

  /**
   * Resolved on the first read that lacks a key and reused afterwards; volatile so a constructor
   * cached by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<GalleryOverView>? = null

  override fun fromJson(reader: JsonReader): GalleryOverView {
    var buttons: List<GalleryButtonModel>? = null
    var cdnPrefix: String? = null
    // Starts with every bit set; bit 0 is cleared when buttons is read and bit 1 when cdnPrefix is
    // read.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name pending, so skipName must consume it before
          // skipValue drops the value, including any nested object or array.
          reader.skipValue()
        }
        0 -> {
          buttons = buttonsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("buttons", "buttons", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          cdnPrefix = cdnPrefixAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cdnPrefix", "cdnPrefix", reader)
          mask = mask and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()

    // Example: {"cdnPrefix":"x"} leaves mask 0xfffffffd with bit 0 still set, so the reflective
    // path runs and buttons takes its default empty list; only both keys together bring mask to
    // 0xfffffffc.
    return if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      GalleryOverView(
          buttons = buttons as List<GalleryButtonModel>,
          cdnPrefix = cdnPrefix as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<GalleryOverView> = this.constructorRef ?:
          GalleryOverView::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          buttons,
          cdnPrefix,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GalleryOverView?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("buttons")
    buttonsAdapter.toJson(writer, value_.buttons)
    writer.name("cdnPrefix")
    cdnPrefixAdapter.toJson(writer, value_.cdnPrefix)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GalleryOverView").append(')')
    }
}
