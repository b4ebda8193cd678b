/*
 * Converts FaceEffectTypeModel to and from a JSON object with the keys name and faceEffect.
 * fromJson tracks which keys appeared in a bit mask. When both keys were seen it calls the
 * constructor directly. Otherwise it calls the reflective defaults constructor, so missing keys
 * get empty-string defaults.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FaceEffectTypeModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FaceEffectTypeModel>() {
  /**
   * Positions here are the indexes selectName returns to the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "faceEffect")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Looked up once and cached; a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FaceEffectTypeModel>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("FaceEffectTypeModel").append(')') }

  override fun fromJson(reader: JsonReader): FaceEffectTypeModel {
    var name: String? = null
    var faceEffect: String? = null
    // Every bit starts set; reading name clears bit 0 and reading faceEffect clears bit 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for this key is rejected instead of falling back to the default.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          faceEffect = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("faceEffect",
              "faceEffect", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared. If only name was read, mask0 is 0xfffffffe, and the
    // set bit 1 makes the constructor use faceEffect's default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FaceEffectTypeModel(
          name = name as String,
          faceEffect = faceEffect as String
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<FaceEffectTypeModel> = this.constructorRef ?:
        FaceEffectTypeModel::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    // The trailing null fills the constructor's marker parameter.
    return localConstructor.newInstance(
        name,
         faceEffect,
        mask0,
         null
    )
  }

  override fun toJson(writer: JsonWriter, value_: FaceEffectTypeModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("faceEffect")
    stringAdapter.toJson(writer, value_.faceEffect)
    writer.endObject()
  }
}
