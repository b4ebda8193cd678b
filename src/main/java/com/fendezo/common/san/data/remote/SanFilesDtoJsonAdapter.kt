/*
 * Converts JSON objects to SanFilesDto and back with Moshi, using the same scheme as the ButtonDto
 * adapter. fromJson skips unknown names and clears one bit of mask0 for each property it reads. It
 * uses the primary constructor only when all five properties were present; otherwise it uses the
 * cached default-argument constructor. Only type and url reject an explicit null, while ratio,
 * thumbnailUrl and mediaType store it.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SanFilesDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SanFilesDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "url", "ratio", "thumbnailUrl", "mediaType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  /**
   * A boxed Float, so a JSON null ratio yields null instead of failing as a primitive would.
   */
  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "ratio")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "thumbnailUrl")

  @Volatile
  private var constructorRef: Constructor<SanFilesDto>? = null

  /**
   * Capacity 33 is the length of "GeneratedJsonAdapter(SanFilesDto)": 21 + 11 + 1.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SanFilesDto").append(')')
  }

  override fun fromJson(reader: JsonReader): SanFilesDto {
    reader.beginObject()
    var type: String? = null
    var url: String? = null
    var ratio: Float? = null
    var thumbnailUrl: String? = null
    var mediaType: String? = null
    // Bit i tracks options index i; for {"url":"u"} only bit 1 is cleared, leaving 0xfffffffd.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          // An explicit null for type throws a JsonDataException, while an absent key keeps the
          // empty default.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          // A JSON null still clears bit 2, so ratio stays null, which matches its default in any
          // case.
          ratio = floatAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> {
          thumbnailUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          mediaType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // Every property was read: the primary constructor can be used directly
    if (mask0 == 0xffffffe0.toInt()) {

      return SanFilesDto(
        type = type as String,
        url = url as String,
        ratio = ratio,
        thumbnailUrl = thumbnailUrl,
        mediaType = mediaType,
      )
    } else {
      // Missing properties fall back to their defaults through the synthetic constructor
      val localConstructor: Constructor<SanFilesDto> = this.constructorRef ?: SanFilesDto::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        Float::class.javaObjectType,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // The set bits of mask0 pick which parameters take their defaults; the trailing null fills
      // the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
        type,
        url,
        ratio,
        thumbnailUrl,
        mediaType,
        mask0,
        null
      )
    }
  }

  /**
   * Passes all five properties to the writer in declaration order, with ratio going through the
   * boxed Float adapter.
   */
  override fun toJson(writer: JsonWriter, value_: SanFilesDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("ratio")
    floatAdapter.toJson(writer, value_.ratio)
    writer.name("thumbnailUrl")
    nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
    writer.name("mediaType")
    nullableStringAdapter.toJson(writer, value_.mediaType)
    writer.endObject()
  }
}
