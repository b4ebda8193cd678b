/*
 * Converts Textures to and from a JSON object with keys result_texture and mask_texture, and hands
 * each nested value to the Moshi adapter for its type. fromJson tracks the keys it saw in a bit
 * mask. It uses the plain constructor only when both keys appeared and otherwise uses the defaults
 * constructor, found by reflection and cached after the first lookup. toJson writes both keys
 * every time.
 */
package com.fendezo.baobab.aistyle.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName")
public class TexturesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Textures>() {
  /**
   * Index 0 is result_texture and 1 is mask_texture, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("result_texture",
      "mask_texture")

  private val resultTextureAdapter: JsonAdapter<ResultTexture?> =
      moshi.adapter(ResultTexture::class.java, emptySet(), "resultTexture")

  private val maskTextureAdapter: JsonAdapter<MaskTexture?> =
      moshi.adapter(MaskTexture::class.java, emptySet(), "maskTexture")

  @Volatile
  private var cachedConstructor: Constructor<Textures>? = null

  public override fun fromJson(reader: JsonReader): Textures {
    var resultTexture: ResultTexture? = null
    var maskTexture: MaskTexture? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // The nested result is stored without a null check, so a null from the nested adapter is
        // kept and the key still counts as present.
        0 -> {
          // resultTexture
          resultTexture = this.resultTextureAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          // maskTexture
          maskTexture = this.maskTextureAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -4, meaning bits 0 and 1 are both cleared. Example: JSON with only
    // result_texture gives mask0 = -2, so maskTexture takes its default of null.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Textures(
          resultTexture = resultTexture,
          maskTexture = maskTexture
      )
    }
    // Reflectively invoke the synthetic defaults constructor (the default primitive values
    // should be ignored by `mask0`)
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Textures> = this.cachedConstructor ?:
    Textures::class.java.getDeclaredConstructor(ResultTexture::class.java, MaskTexture::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor =
        it }
    return localConstructor.newInstance(
        resultTexture,
        maskTexture,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Textures?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both names are written even when a property is null; how a null value appears is left to the
    // nested adapter and writer.
    writer.name("result_texture")
    this.resultTextureAdapter.toJson(writer, value_.resultTexture)
    writer.name("mask_texture")
    this.maskTextureAdapter.toJson(writer, value_.maskTexture)
    writer.endObject()
  }

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Textures").append(')') }
}
