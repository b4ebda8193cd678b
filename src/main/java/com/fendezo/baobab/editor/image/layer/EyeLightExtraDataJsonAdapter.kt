/*
 * Converts JSON objects to EyeLightExtraData and back with Moshi. fromJson matches each key to an
 * index in options, reads its value with the adapter for that type, skips unknown keys and throws
 * on an explicit null for any field except usedContents. It then builds a no-argument instance and
 * overwrites only the fields whose keys appeared. toJson writes all six keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EyeLightExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<EyeLightExtraData>() {
  /**
   * Each name's position is its case number in fromJson, so reordering these names means
   * renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentId", "intensity", "isVip",
      "layerType", "usedContents", "menuFrom")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, setOf(),
      "contentId")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      setOf(), "intensity")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      setOf(), "isVip")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "layerType")

  /**
   * Typed nullable because usedContents may be null both when read and when written.
   */
  private val longArrayAdapter: JsonAdapter<LongArray?> = moshi.adapter(LongArray::class.java,
      setOf(), "usedContents")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(),
      "menuFrom")

  override fun fromJson(reader: JsonReader): EyeLightExtraData {
    reader.beginObject()
    var contentId: Long? = null
    var intensity: Float? = null
    var isVip: Boolean? = null
    var layerType: String? = null
    var usedContents: LongArray? = null
    // usedContents is nullable, so track whether it appeared at all
    var usedContentsFlag: Boolean = false
    var menuFrom: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          contentId = longAdapter.fromJson(reader)
          // An explicit JSON null throws the exception that Util.unexpectedNull builds; the same
          // check guards every field but usedContents.
          if (contentId == null) {
            throw Util.unexpectedNull("contentId", "contentId", reader)
          }
        }
        1 -> {
          intensity = floatAdapter.fromJson(reader)
          if (intensity == null) {
            throw Util.unexpectedNull("intensity", "intensity", reader)
          }
        }
        2 -> {
          isVip = booleanAdapter.fromJson(reader)
          if (isVip == null) {
            throw Util.unexpectedNull("isVip", "isVip", reader)
          }
        }
        3 -> {
          layerType = stringAdapter.fromJson(reader)
          if (layerType == null) {
            throw Util.unexpectedNull("layerType", "layerType", reader)
          }
        }
        4 -> {
          usedContents = longArrayAdapter.fromJson(reader)
          usedContentsFlag = true
        }
        5 -> {
          menuFrom = intAdapter.fromJson(reader)
          if (menuFrom == null) {
            throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
          }
        }
      }
    }
    reader.endObject()
    // Example: {"intensity": 0.5} gives intensity 0.5, while contentId keeps
    // Sticker.NULL.stickerId and layerType keeps the EYELIGHT default.
    return EyeLightExtraData().apply {
      this.contentId = contentId ?: this.contentId
      this.intensity = intensity ?: this.intensity
      this.isVip = isVip ?: this.isVip
      this.layerType = layerType ?: this.layerType
      // An explicit null sets usedContents to null; an absent key leaves the instance's own value.
      if (usedContentsFlag) {
        this.usedContents = usedContents
      }
      this.menuFrom = menuFrom ?: this.menuFrom
    }
  }

  override fun toJson(writer: JsonWriter, value_: EyeLightExtraData?) {
    // A null top-level value throws; callers need nullSafe() to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentId")
    // Every field is written even when it still holds its default.
    longAdapter.toJson(writer, value_.contentId)
    writer.name("intensity")
    floatAdapter.toJson(writer, value_.intensity)
    writer.name("isVip")
    booleanAdapter.toJson(writer, value_.isVip)
    writer.name("layerType")
    stringAdapter.toJson(writer, value_.layerType)
    writer.name("usedContents")
    longArrayAdapter.toJson(writer, value_.usedContents)
    writer.name("menuFrom")
    intAdapter.toJson(writer, value_.menuFrom)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(EyeLightExtraData)"
}
