/*
 * Converts NonTemplateOriginFeatureExtraData to and from a JSON object with the keys layerType,
 * isVip and menuFrom. layerType is required. isVip falls back to its constructor default when
 * absent, and a bit mask records whether it was read. menuFrom is set after construction. When
 * isVip is present the primary constructor is called directly; otherwise a defaults-filling
 * constructor is found by reflection once and cached.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class NonTemplateOriginFeatureExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NonTemplateOriginFeatureExtraData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("layerType",
      "isVip", "menuFrom")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "layerType")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isVip")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

  @Volatile
  private var constructorRef: Constructor<NonTemplateOriginFeatureExtraData>? = null

  public override fun fromJson(reader: JsonReader): NonTemplateOriginFeatureExtraData {
    var layerType: String? = null
    // isVip starts as false, not null, so a non-null Boolean can be handed to the reflective
    // constructor even when the key never appeared.
    var isVip: Boolean? = false
    var menuFrom: Int? = null
    // Bit 1 is cleared once isVip has been read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> layerType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("layerType", "layerType", reader)
        1 -> {
          isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip",
              reader)
          // Example: -1 and 0xfffffffd gives 0xfffffffd (-3), which is -1 with only the value-2
          // bit cleared.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom",
            "menuFrom", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: NonTemplateOriginFeatureExtraData
    // The mask equals 0xfffffffd only when isVip was read. Then every parameter with a default was
    // supplied, so {"layerType":"x","isVip":true} takes this direct path.
    if (mask0 == 0xfffffffd.toInt()) {
      result = NonTemplateOriginFeatureExtraData(
          layerType = layerType ?: throw Util.missingProperty("layerType",
              "layerType", reader),
          isVip = isVip as Boolean
          )
    } else {
      // Invoke the synthetic defaults constructor so missing values take their defaults
      val localConstructor: Constructor<NonTemplateOriginFeatureExtraData> = this.constructorRef
          ?: NonTemplateOriginFeatureExtraData::class.java.getDeclaredConstructor(String::class.java,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: {"layerType":"x"} leaves mask at -1, and its set bit tells the constructor to use
      // isVip's default instead of the false passed in. The trailing null fills the marker
      // parameter.
      result = localConstructor.newInstance(
          layerType ?: throw Util.missingProperty("layerType", "layerType", reader),
          isVip,
          mask0,
          null
          )
    }
    // menuFrom is not a constructor parameter, so it is assigned afterwards and keeps the
    // instance's own value when the key is absent.
    result.menuFrom = menuFrom ?: result.menuFrom
    return result
  }

  public override fun toJson(writer: JsonWriter,
      value_: NonTemplateOriginFeatureExtraData?): Unit {
    if (value_ == null) {
      // A null value is rejected; writing null requires the nullSafe() wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("layerType")
    stringAdapter.toJson(writer, value_.layerType)
    writer.name("isVip")
    booleanAdapter.toJson(writer, value_.isVip)
    writer.name("menuFrom")
    intAdapter.toJson(writer, value_.menuFrom)
    writer.endObject()
  }

  /**
   * The capacity 55 is 21 prefix characters, 33 for the class name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("NonTemplateOriginFeatureExtraData").append(')') }
}
