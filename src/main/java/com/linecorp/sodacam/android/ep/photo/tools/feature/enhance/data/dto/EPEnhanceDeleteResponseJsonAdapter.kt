/*
 * Converts EPEnhanceDeleteResponse to and from a JSON object with message and data, reading both
 * through String adapters from Moshi. It uses the same bitmask scheme as the create-group
 * adapters, except that data's adapter is nullable. A JSON null for data is therefore accepted and
 * stored. toJson writes message and data, including a null data value.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EPEnhanceDeleteResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EPEnhanceDeleteResponse>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("message", "data")

  private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  /**
   * Declared nullable, so a null from this adapter is kept rather than rejected.
   */
  private val dataAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "data")

  @Volatile
  private var constructorRef: Constructor<EPEnhanceDeleteResponse>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("EPEnhanceDeleteResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): EPEnhanceDeleteResponse {
    reader.beginObject()
    var message: String? = null
    var data: String? = null
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // Only message rejects an explicit JSON null.
          message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // Example: "data": null sets data to null yet still clears bit 1, so with message
          // present mask0 = -4 and the direct constructor runs.
          data = dataAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits still set in mask0 mark properties missing from the JSON; those take the constructor defaults.
    return if (mask0 == 0x3.inv()) {
      EPEnhanceDeleteResponse(
          message = message as String,
          data = data
      )
    } else {
      // Reached when a field is absent; a missing data then takes its default null and a missing
      // message its declared default.
      val localConstructor = this.constructorRef
          ?: EPEnhanceDeleteResponse::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      localConstructor.newInstance(
          message,
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: EPEnhanceDeleteResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
