/*
 * Reads and writes AdjustExtraData as a JSON object with the keys layerType, isVip, DETAIL,
 * SELECTIVE and menuFrom. fromJson collects each value by its option index. It then builds the
 * object with the plain constructor when both constructor parameters were read, or else with a
 * cached defaults constructor that fills in the missing ones. The array fields and menuFrom are
 * assigned afterwards, and toJson writes all five keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdjustExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<AdjustExtraData>() {
  /**
   * selectName returns the position in this list, so the when branches in fromJson depend on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip",
      "DETAIL", "SELECTIVE", "menuFrom")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "layerType")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isVip")

  private val stringArrayAdapter: JsonAdapter<Array<String>> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "adjustDetail")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "menuFrom")

  @Volatile
  private var constructorRef: Constructor<AdjustExtraData>? = null

  override fun fromJson(reader: JsonReader): AdjustExtraData {
    var layerType: String? = null
    var isVip: Boolean = false
    var adjustDetail: Array<String>? = null
    var adjustSelective: Array<String>? = null
    var menuFrom: Int? = null
    // These flags tell an explicit JSON null, which is assigned, apart from an absent key, which
    // leaves the property as constructed.
    var adjustDetail_set = false
    var adjustSelective_set = false
    // A cleared bit marks a constructor parameter that was read from JSON
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          layerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType",
              "layerType", reader)
          // Bit 0 stands for layerType and bit 1 for isVip, so reading both turns -1 into 3.inv(),
          // which is -4.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip",
              reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          adjustDetail = stringArrayAdapter.fromJson(reader)
          adjustDetail_set = true
        }
        3 -> {
          adjustSelective = stringArrayAdapter.fromJson(reader)
          adjustSelective_set = true
        }
        // menuFrom must not be null when present; it is not a constructor parameter, so it has no
        // mask bit.
        4 -> menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom",
            "menuFrom", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: AdjustExtraData
    if (mask0 == 3.inv()) {
      // All constructor parameters were present, no defaults needed
      result = AdjustExtraData(
          layerType = layerType as String,
          isVip = isVip
      )
    } else {
      // Let the synthetic defaults constructor fill in the missing parameters
      val localConstructor: Constructor<AdjustExtraData> = this.constructorRef
          ?: AdjustExtraData::class.java.getDeclaredConstructor(String::class.java,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: if only isVip was read, mask0 is -1 and 2.inv(), which is -3; bit 0 is still set,
      // so the constructor ignores the null layerType and uses its default of ADJUST.
      result = localConstructor.newInstance(layerType, isVip, mask0, null)
    }
    if (adjustDetail_set) {
      result.adjustDetail = adjustDetail
    }
    if (adjustSelective_set) {
      result.adjustSelective = adjustSelective
    }
    // An absent menuFrom keeps the value the new object already had.
    result.menuFrom = menuFrom ?: result.menuFrom
    return result
  }

  override fun toJson(writer: JsonWriter, value_: AdjustExtraData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("layerType")
    stringAdapter.toJson(writer, value_.layerType)
    writer.name("isVip")
    booleanAdapter.toJson(writer, value_.isVip)
    writer.name("DETAIL")
    stringArrayAdapter.toJson(writer, value_.adjustDetail)
    writer.name("SELECTIVE")
    stringArrayAdapter.toJson(writer, value_.adjustSelective)
    writer.name("menuFrom")
    intAdapter.toJson(writer, value_.menuFrom)
    writer.endObject()
  }

  override fun toString(): String =
      StringBuilder(37).append("GeneratedJsonAdapter(").append("AdjustExtraData").append(')'
          ).toString()
}
