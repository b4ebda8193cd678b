/*
 * Reads and writes MultiStrokeColorAlphaIntermediate as a JSON object with the keys a, b, color
 * and alpha. Every property is nullable, so fromJson never rejects input: an absent key leaves its
 * property null. One Int adapter serves both a and color, and one Float adapter serves both b and
 * alpha.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class MultiStrokeColorAlphaIntermediateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MultiStrokeColorAlphaIntermediate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("a", "b",
      "color", "alpha")

  /**
   * javaObjectType selects the boxed Integer type, so this adapter is declared as accepting and
   * returning null rather than a primitive.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "a")

  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "b")

  public override fun fromJson(reader: JsonReader): MultiStrokeColorAlphaIntermediate {
    var a: Int? = null
    var b: Float? = null
    var color: Int? = null
    var alpha: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> a = intAdapter.fromJson(reader)
        1 -> b = floatAdapter.fromJson(reader)
        2 -> color = intAdapter.fromJson(reader)
        3 -> alpha = floatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"color":5,"x":1} gives a=null, b=null, color=5 and alpha=null, and the unknown key
    // x is skipped.
    return MultiStrokeColorAlphaIntermediate(
        a = a,
        b = b,
        color = color,
        alpha = alpha
        )
  }

  public override fun toJson(writer: JsonWriter, value_: MultiStrokeColorAlphaIntermediate?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("a")
    intAdapter.toJson(writer, value_.a)
    writer.name("b")
    floatAdapter.toJson(writer, value_.b)
    writer.name("color")
    intAdapter.toJson(writer, value_.color)
    writer.name("alpha")
    floatAdapter.toJson(writer, value_.alpha)
    writer.endObject()
  }

  /**
   * The capacity 55 is 21 characters for the prefix, 33 for the class name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("MultiStrokeColorAlphaIntermediate").append(')') }
}
