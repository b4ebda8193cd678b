/*
 * Converts EPEnhanceCreateGroupResult to and from a JSON object with imageGroupId and expireTime,
 * using Moshi's String and Long adapters. fromJson clears one mask bit for each field it reads. It
 * builds the result directly when both fields appeared, or otherwise through a cached reflective
 * constructor that applies defaults to the rest. toJson writes both fields every time.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EPEnhanceCreateGroupResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EPEnhanceCreateGroupResult>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("imageGroupId", "expireTime")

  private val imageGroupIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "imageGroupId")

  private val expireTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "expireTime")

  @Volatile
  private var constructorRef: Constructor<EPEnhanceCreateGroupResult>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("EPEnhanceCreateGroupResult").append(')')
    }

  override fun fromJson(reader: JsonReader): EPEnhanceCreateGroupResult {
    // Starts at 0L rather than null because it is passed to a primitive long constructor parameter
    // even when absent, and a null could not be unboxed there.
    var expireTime: Long? = 0L
    reader.beginObject()
    var imageGroupId: String? = null
    // Bit 0 stands for imageGroupId and bit 1 for expireTime; -1 means neither has been read yet.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          imageGroupId = imageGroupIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageGroupId", "imageGroupId",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // A JSON null here throws rather than becoming 0.
          expireTime = expireTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expireTime",
              "expireTime", reader)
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
      EPEnhanceCreateGroupResult(
          imageGroupId = imageGroupId as String,
          expireTime = expireTime as Long
      )
    } else {
      // Example: {"imageGroupId":"g1"} leaves mask0 = -2, so the default-argument constructor
      // keeps expireTime at its default 0 and ignores the placeholder.
      val localConstructor = this.constructorRef
          ?: EPEnhanceCreateGroupResult::class.java.getDeclaredConstructor(
          String::class.java,
          Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      localConstructor.newInstance(
          imageGroupId,
          expireTime,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: EPEnhanceCreateGroupResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imageGroupId")
    imageGroupIdAdapter.toJson(writer, value_.imageGroupId)
    writer.name("expireTime")
    expireTimeAdapter.toJson(writer, value_.expireTime)
    writer.endObject()
  }
}
