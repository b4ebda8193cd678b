/*
 * Reads and writes PopupBannerBasicInfo as a JSON object with the keys size and maxHeightRatio. It
 * hands each value to a list or double adapter obtained from the Moshi instance at construction.
 */
package com.linecorp.sodacam.android.camera.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] for [PopupBannerBasicInfo].
 */
class PopupBannerBasicInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PopupBannerBasicInfo>() {
  /**
   * The key order fixes what selectName returns: 0 for size, 1 for maxHeightRatio and -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("size", "maxHeightRatio")

  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "size")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "maxHeightRatio")

  override fun fromJson(reader: JsonReader): PopupBannerBasicInfo {
    var size: List<Int>? = null
    var maxHeightRatio: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a known key throws, while a missing key leaves the local as
        // null.
        0 -> size = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
            reader)
        1 -> maxHeightRatio = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxHeightRatio",
            "maxHeightRatio", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Locals that are still null fall back to the defaults of a fresh instance.
    return PopupBannerBasicInfo().apply {
      this.size = size ?: this.size
      this.maxHeightRatio = maxHeightRatio ?: this.maxHeightRatio
    }
  }

  override fun toJson(writer: JsonWriter, value_: PopupBannerBasicInfo?) {
    // Both fields are always written, even when they hold their defaults.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("size")
    listOfIntAdapter.toJson(writer, value_.size)

    writer.name("maxHeightRatio")
    doubleAdapter.toJson(writer, value_.maxHeightRatio)

    writer.endObject()
  }

  /**
   * The capacity of 42 is the exact length of "GeneratedJsonAdapter(PopupBannerBasicInfo)": 21 +
   * 20 + 1 characters.
   */
  override fun toString(): String = StringBuilder(42)
      .append("GeneratedJsonAdapter(").append("PopupBannerBasicInfo").append(')')
      .toString()
}
