/*
 * Converts ScpAssetKeyword to and from a JSON object with four keys. fromJson reads the keys in
 * any order into nullable locals and skips unknown keys. It builds the object only once every key
 * has been seen. toJson always writes the keys in one fixed order, and both directions share the
 * three adapters taken from Moshi at construction.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ScpAssetKeywordJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScpAssetKeyword>() {
  /**
   * selectName returns an index into this list, so the when branches 0 to 3 must follow this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keyword", "displayKeyword",
      "pinned", "order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "keyword")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "pinned")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "order")

  override fun fromJson(reader: JsonReader): ScpAssetKeyword {
    var keyword: String? = null
    var displayKeyword: String? = null
    var pinned: Boolean? = null
    var order: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and an explicit JSON null throws here at
      // once.
      when (reader.selectName(options)) {
        0 -> keyword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyword",
            "keyword", reader)
        1 -> displayKeyword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayKeyword",
            "displayKeyword", reader)
        2 -> pinned = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pinned", "pinned",
            reader)
        3 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        -1 -> {
          // selectName gives -1 for a key not in options, for example "extra":1, so its name and
          // its value are both consumed.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared ends here with missingProperty, so none of the four fields has a
    // default.
    return ScpAssetKeyword(
        keyword = keyword ?: throw Util.missingProperty("keyword", "keyword", reader),
        displayKeyword = displayKeyword ?: throw Util.missingProperty("displayKeyword",
            "displayKeyword", reader),
        pinned = pinned ?: throw Util.missingProperty("pinned", "pinned", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ScpAssetKeyword?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyword")
    stringAdapter.toJson(writer, value_.keyword)
    writer.name("displayKeyword")
    stringAdapter.toJson(writer, value_.displayKeyword)
    writer.name("pinned")
    booleanAdapter.toJson(writer, value_.pinned)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.endObject()
  }

  /**
   * The capacity 37 is the exact length: 21 characters of prefix, 15 for the class name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("ScpAssetKeyword").append(')')
  }
}
