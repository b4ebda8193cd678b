/*
 * Reads and writes LayoutRectF as a JSON object whose four keys map straight onto its constructor
 * parameters. Unlike the mutable extra-data classes, every key here is mandatory. fromJson gathers
 * values into nullable locals and builds the rectangle only after the whole object is consumed,
 * failing if any coordinate is null or absent.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Source class: [com.fendezo.baobab.editor.image.layer.LayoutRectF]
 */
public class LayoutRectFJsonAdapter(moshi: Moshi) : JsonAdapter<LayoutRectF>() {
  /**
   * Positions here are the branch numbers in fromJson: 0 is left, 1 top, 2 right and 3 bottom.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("left", "top", "right", "bottom")

  /**
   * One primitive Float adapter handles all four coordinates.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "left")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LayoutRectF").append(')') }

  public override fun fromJson(reader: JsonReader): LayoutRectF {
    var left: Float? = null
    var top: Float? = null
    var right: Float? = null
    var bottom: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> left = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left",
            "left", reader)
        1 -> top = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top",
            reader)
        2 -> right = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right",
            "right", reader)
        3 -> bottom = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom",
            "bottom", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys surface only here, after endObject. For example, {"left":1,"top":2,"right":3}
    // fails with a missing-property error for bottom, whereas an explicit null was already
    // rejected inside the loop.
    return LayoutRectF(
        left = left ?: throw Util.missingProperty("left", "left", reader),
        top = top ?: throw Util.missingProperty("top", "top", reader),
        right = right ?: throw Util.missingProperty("right", "right", reader),
        bottom = bottom ?: throw Util.missingProperty("bottom", "bottom", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LayoutRectF?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Always writes all four keys in left, top, right, bottom order.
    writer.beginObject()
    writer.name("left")
    this.floatAdapter.toJson(writer, value_.left)
    writer.name("top")
    this.floatAdapter.toJson(writer, value_.top)
    writer.name("right")
    this.floatAdapter.toJson(writer, value_.right)
    writer.name("bottom")
    this.floatAdapter.toJson(writer, value_.bottom)
    writer.endObject()
  }
}
