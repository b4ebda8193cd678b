/*
 * Reads and writes SimpleEventAuth as a JSON object holding one "token" string. fromJson tracks in
 * mask0 whether token appeared, then calls the plain constructor, or, when token is missing, a
 * constructor found by reflection that applies defaults.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SimpleEventAuthJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SimpleEventAuth>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  @Volatile
  private var cachedConstructor: Constructor<SimpleEventAuth>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SimpleEventAuth").append(')') }

  override fun fromJson(reader: JsonReader): SimpleEventAuth {
    var token: String? = null
    // Starts with every bit set; reading token clears bit 0, so a bit that is still set marks a
    // parameter left to its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws rather than falling back to the default; a repeated key
          // overwrites the earlier value.
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"token":"a"} leaves 0xfffffffe and takes the direct call; {} leaves -1, so a null
    // token plus the set bit 0 tell the constructor to default it.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SimpleEventAuth(
        token = token as String,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SimpleEventAuth> = this.cachedConstructor ?:
          SimpleEventAuth::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.cachedConstructor = it
        }
      localConstructor.newInstance(
        /* token = */token,
        /* mask0 = */mask0,
        /* DefaultConstructorMarker = */null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SimpleEventAuth?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }
}
