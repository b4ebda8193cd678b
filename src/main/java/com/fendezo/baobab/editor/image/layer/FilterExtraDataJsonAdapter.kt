/*
 * Converts FilterExtraData to and from JSON with Moshi. fromJson reads known keys into nullable
 * locals, throws on explicit nulls except for usedContents, and records in a bit mask which
 * constructor parameters were present. If both were present it calls the constructor directly;
 * otherwise it calls the reflective defaults constructor, cached in constructorRef, so Kotlin
 * defaults fill the gaps. Properties outside the constructor are then overwritten only when their
 * keys appeared, and toJson writes all seven keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FilterExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<FilterExtraData>() {
  /**
   * Each name's position is its case number in fromJson, so reordering these names means
   * renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip",
      "categoryId", "contentId", "useSliderSettings", "usedContents", "menuFrom")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "layerType")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      setOf(), "isVip")

  /**
   * Shared by categoryId and contentId.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, setOf(),
      "categoryId")

  private val longArrayAdapter: JsonAdapter<LongArray?> = moshi.adapter(LongArray::class.java,
      setOf(), "usedContents")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(),
      "menuFrom")

  /**
   * Caches the reflective defaults constructor; volatile makes a lookup done by one thread visible
   * to others.
   */
  @Volatile
  private var constructorRef: Constructor<FilterExtraData>? = null

  override fun fromJson(reader: JsonReader): FilterExtraData {
    var layerType: String? = null
    // Starts false rather than null, but when the key is absent bit 1 stays set and the
    // constructor default is used instead.
    var isVip: Boolean? = false
    var categoryId: Long? = null
    var contentId: Long? = null
    var useSliderSettings: Boolean? = null
    var usedContents: LongArray? = null
    var menuFrom: Int? = null
    reader.beginObject()
    // Each cleared bit marks a constructor parameter read from the JSON
    var mask0 = -1
    var usedContentsFlag: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          layerType = stringAdapter.fromJson(reader)
          if (layerType == null) {
            throw Util.unexpectedNull("layerType", "layerType", reader)
          }
          // Clears bit 0, which stands for the layerType parameter.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          isVip = booleanAdapter.fromJson(reader)
          if (isVip == null) {
            throw Util.unexpectedNull("isVip", "isVip", reader)
          }
          // Clears bit 1, which stands for the isVip parameter.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          categoryId = longAdapter.fromJson(reader)
          if (categoryId == null) {
            throw Util.unexpectedNull("categoryId", "categoryId", reader)
          }
        }
        3 -> {
          contentId = longAdapter.fromJson(reader)
          if (contentId == null) {
            throw Util.unexpectedNull("contentId", "contentId", reader)
          }
        }
        4 -> {
          useSliderSettings = booleanAdapter.fromJson(reader)
          if (useSliderSettings == null) {
            throw Util.unexpectedNull("useSliderSettings", "useSliderSettings", reader)
          }
        }
        5 -> {
          usedContents = longArrayAdapter.fromJson(reader)
          usedContentsFlag = true
        }
        6 -> {
          menuFrom = intAdapter.fromJson(reader)
          if (menuFrom == null) {
            throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
          }
        }
      }
    }
    reader.endObject()
    val result: FilterExtraData
    // 0xfffffffc is -1 with bits 0 and 1 cleared. Example: JSON with only isVip leaves mask0 at
    // 0xfffffffd, so the reflective path runs and layerType gets "FILTER".
    if (mask0 == 0xfffffffc.toInt()) {
      // Every defaulted parameter was present, so the constructor can be called directly
      result = FilterExtraData(
          layerType = layerType as String,
          isVip = isVip as Boolean
      )
    } else {
      // Let the synthetic defaults constructor fill in the missing parameters
      val localConstructor: Constructor<FilterExtraData> = this.constructorRef
          ?: FilterExtraData::class.java.getDeclaredConstructor(String::class.java,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A missing layerType goes in as null with its bit still set, which tells the defaults
      // constructor to substitute "FILTER"; the trailing null fills the marker parameter.
      result = localConstructor.newInstance(layerType, isVip, mask0, null)
    }
    // These properties are overwritten only when their keys were read; menuFrom is inherited from
    // the base class.
    result.apply {
      this.categoryId = categoryId ?: this.categoryId
      this.contentId = contentId ?: this.contentId
      this.useSliderSettings = useSliderSettings ?: this.useSliderSettings
      if (usedContentsFlag) {
        this.usedContents = usedContents
      }
      this.menuFrom = menuFrom ?: this.menuFrom
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: FilterExtraData?) {
    // A null top-level value throws instead of writing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("layerType")
    stringAdapter.toJson(writer, value_.layerType)
    writer.name("isVip")
    booleanAdapter.toJson(writer, value_.isVip)
    writer.name("categoryId")
    longAdapter.toJson(writer, value_.categoryId)
    writer.name("contentId")
    longAdapter.toJson(writer, value_.contentId)
    writer.name("useSliderSettings")
    booleanAdapter.toJson(writer, value_.useSliderSettings)
    writer.name("usedContents")
    longArrayAdapter.toJson(writer, value_.usedContents)
    writer.name("menuFrom")
    intAdapter.toJson(writer, value_.menuFrom)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(FilterExtraData)"
}
