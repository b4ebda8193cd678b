/*
 * Converts ResultTexture to and from a JSON object with keys textureId, width and height. fromJson
 * accepts the keys in any order and records which ones it saw in a bit mask. It then uses the
 * plain constructor when all three keys were present. Otherwise it uses the Kotlin defaults
 * constructor, found by reflection and cached. toJson always writes all three keys in that fixed
 * order.
 */
package com.fendezo.baobab.aistyle.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName")
public class ResultTextureJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResultTexture>() {
  /**
   * Index order must match the when branches in fromJson: 0 is textureId, 1 is width, 2 is height.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("textureId", "width",
      "height")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "textureId")

  @Volatile
  private var cachedConstructor: Constructor<ResultTexture>? = null

  public override fun fromJson(reader: JsonReader): ResultTexture {
    var textureId: Int? = 0
    var width: Int? = 0
    var height: Int? = 0
    // mask0 starts with every bit set; reading a key clears its bit, so a bit still set means that
    // parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // An explicit JSON null for any of the three Int fields throws rather than falling back to
        // the default.
        0 -> {
          // textureId
          textureId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textureId",
              "textureId", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          // width
          width = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
              reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // height
          height = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
              reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -8, meaning bits 0 to 2 were all cleared. Example: JSON with only width gives
    // mask0 = -3, so bits 0 and 2 are still set, the reflective path runs, and textureId and
    // height take their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ResultTexture(
          textureId = textureId!!,
          width = width!!,
          height = height!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor (the default primitive values
    // should be ignored by `mask0`)
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ResultTexture> = this.cachedConstructor ?:
    ResultTexture::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
    return localConstructor.newInstance(
        textureId,
        width,
        height,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ResultTexture?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("textureId")
    this.intAdapter.toJson(writer, value_.textureId)
    writer.name("width")
    this.intAdapter.toJson(writer, value_.width)
    writer.name("height")
    this.intAdapter.toJson(writer, value_.height)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ResultTexture").append(')') }
}
