/*
 * Converts MakeupExtraData to and from a JSON object with the keys contentId, isVip, layerType,
 * progress, usedContents and menuFrom. fromJson first collects each recognised key into a local.
 * It then builds a default MakeupExtraData and overwrites only the properties the input supplied,
 * so absent keys keep the class defaults. toJson always writes all six keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MakeupExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MakeupExtraData>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentId",
      "isVip", "layerType", "progress", "usedContents", "menuFrom")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "contentId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isVip")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "layerType")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "progress")

  private val longArrayAdapter: JsonAdapter<LongArray> = moshi.adapter(LongArray::class.java,
      emptySet(), "usedContents")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "menuFrom")

  public override fun fromJson(reader: JsonReader): MakeupExtraData {
    var contentId: Long? = null
    var isVip: Boolean? = null
    var layerType: String? = null
    var progress: Float? = null
    var usedContents: LongArray? = null
    // usedContents is itself nullable, so null cannot mean "key absent". This flag tells an
    // explicit JSON null apart from a missing key.
    var usedContentsSet: Boolean = false
    var menuFrom: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For the non-nullable fields an explicit JSON null is an error and does not fall back to
        // the default.
        0 -> contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
            "contentId", reader)
        1 -> isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip",
            reader)
        2 -> layerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType",
            "layerType", reader)
        3 -> progress = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
            "progress", reader)
        4 -> {
          usedContents = longArrayAdapter.fromJson(reader)
          usedContentsSet = true
        }
        5 -> menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom",
            "menuFrom", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next name, so unknown
          // keys are ignored without breaking the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"progress":0.5} gives layerType equal to the MAKEUP arg, contentId equal to
    // Sticker.NULL's id, isVip false, progress 0.5 and usedContents null.
    return MakeupExtraData().apply {
      this.contentId = contentId ?: this.contentId
      this.isVip = isVip ?: this.isVip
      this.layerType = layerType ?: this.layerType
      this.progress = progress ?: this.progress
      // {"usedContents":null} assigns null on purpose; a missing key keeps whatever the new
      // instance already holds.
      this.usedContents = if (usedContentsSet) usedContents else this.usedContents
      this.menuFrom = menuFrom ?: this.menuFrom
    }
  }

  public override fun toJson(writer: JsonWriter, value_: MakeupExtraData?):
      Unit {
    // A null value is rejected here; a caller that needs to write null must use the nullSafe()
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentId")
    longAdapter.toJson(writer, value_.contentId)
    writer.name("isVip")
    booleanAdapter.toJson(writer, value_.isVip)
    writer.name("layerType")
    stringAdapter.toJson(writer, value_.layerType)
    writer.name("progress")
    floatAdapter.toJson(writer, value_.progress)
    writer.name("usedContents")
    longArrayAdapter.toJson(writer, value_.usedContents)
    writer.name("menuFrom")
    intAdapter.toJson(writer, value_.menuFrom)
    writer.endObject()
  }

  /**
   * The builder capacity 37 is the exact output length: 21 characters for "GeneratedJsonAdapter(",
   * 15 for the class name and 1 for ")".
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("MakeupExtraData").append(')') }
}
