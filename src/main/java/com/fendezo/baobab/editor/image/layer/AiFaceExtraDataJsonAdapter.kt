/*
 * Reads and writes AiFaceExtraData as a JSON object with eight keys. fromJson gathers each value
 * by its option index and creates the object with the no-argument constructor. It then overwrites
 * only what the JSON supplied, so absent keys keep the class defaults. toJson always writes all
 * eight keys in the order of the options list.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AiFaceExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<AiFaceExtraData>() {
  /**
   * selectName returns the position in this list, so index 0 is categoryId and 7 is menuFrom,
   * matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("categoryId", "contentId",
      "isVip", "layerType", "menuType", "progress", "usedContents", "menuFrom")

  /**
   * One long adapter serves both categoryId and contentId.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "categoryId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isVip")

  /**
   * layerType and menuType use separate String adapters; layerType must not be null when present,
   * while menuType may be.
   */
  private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "layerType")

  private val menuTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "menuType")

  private val progressAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "progress")

  private val usedContentsAdapter: JsonAdapter<LongArray> = moshi.adapter(LongArray::class.java,
      emptySet(), "usedContents")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "menuFrom")

  override fun fromJson(reader: JsonReader): AiFaceExtraData {
    // Non-null properties are held in nullable locals so that null means the key never appeared.
    var categoryId: Long? = null
    var contentId: Long? = null
    var isVip: Boolean? = null
    var layerType: String? = null
    var menuType: String? = null
    var progress: Float? = null
    var usedContents: LongArray? = null
    var menuFrom: Int? = null
    // These flags for the nullable properties tell an explicit null, which is assigned, apart from
    // a missing key, which is not.
    var menuType_set = false
    var progress_set = false
    var usedContents_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for categoryId, contentId, isVip, layerType or menuFrom throws instead of
        // being stored.
        0 -> categoryId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
            "categoryId", reader)
        1 -> contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
            "contentId", reader)
        2 -> isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip",
            reader)
        3 -> layerType = layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType",
            "layerType", reader)
        4 -> {
          menuType = menuTypeAdapter.fromJson(reader)
          menuType_set = true
        }
        5 -> {
          progress = progressAdapter.fromJson(reader)
          progress_set = true
        }
        6 -> {
          usedContents = usedContentsAdapter.fromJson(reader)
          usedContents_set = true
        }
        7 -> menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom",
            "menuFrom", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = AiFaceExtraData()
    // Example: if the JSON holds only a contentId of 7, contentId becomes 7, categoryId stays -1,
    // isVip stays false and layerType stays the NEWAIFACE argument.
    result.categoryId = categoryId ?: result.categoryId
    result.contentId = contentId ?: result.contentId
    result.isVip = isVip ?: result.isVip
    result.layerType = layerType ?: result.layerType
    if (menuType_set) {
      result.menuType = menuType
    }
    if (progress_set) {
      result.progress = progress
    }
    if (usedContents_set) {
      result.usedContents = usedContents
    }
    result.menuFrom = menuFrom ?: result.menuFrom
    return result
  }

  override fun toJson(writer: JsonWriter, value_: AiFaceExtraData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categoryId")
    longAdapter.toJson(writer, value_.categoryId)
    writer.name("contentId")
    longAdapter.toJson(writer, value_.contentId)
    writer.name("isVip")
    booleanAdapter.toJson(writer, value_.isVip)
    writer.name("layerType")
    layerTypeAdapter.toJson(writer, value_.layerType)
    writer.name("menuType")
    menuTypeAdapter.toJson(writer, value_.menuType)
    writer.name("progress")
    // progress, menuType and usedContents may be null here, and their adapters are given the null
    // value as it is.
    progressAdapter.toJson(writer, value_.progress)
    writer.name("usedContents")
    usedContentsAdapter.toJson(writer, value_.usedContents)
    writer.name("menuFrom")
    intAdapter.toJson(writer, value_.menuFrom)
    writer.endObject()
  }

  override fun toString(): String =
      StringBuilder(37).append("GeneratedJsonAdapter(").append("AiFaceExtraData").append(')'
          ).toString()
}
