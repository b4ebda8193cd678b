/*
 * Converts between JSON objects and TemplateList with Moshi, decoding "templates" through a list
 * adapter built on whatever Template adapter the Moshi instance supplies. Reading tracks present
 * keys in a bitmask. When all three keys are present, TemplateList is built directly; otherwise a
 * reflective default-argument constructor fills the missing ones with "", 0 or an empty list.
 * Writing always emits all three keys.
 */
package com.linecorp.sodacam.android.studio.data

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
public class TemplateListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TemplateList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cdnPrefix", "nextCursor",
      "templates")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cdnPrefix")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "nextCursor")

  private val listAdapter: JsonAdapter<List<Template>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Template::class.java),
      emptySet(), "templates")

  @Volatile
  private var cachedConstructor: Constructor<TemplateList>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TemplateList").append(')') }

  override fun fromJson(reader: JsonReader): TemplateList {
    // Starts at 0 because nextCursor is a primitive int parameter and is passed even when its key
    // is missing.
    var result0: Int? = 0
    var mask: Int = -1
    var result1: String? = null
    var result2: List<Template>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> result1 = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cdnPrefix",
            "cdnPrefix", reader)).also { mask = mask and 0x1.inv() }
        1 -> result0 = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nextCursor",
            "nextCursor", reader)).also { mask = mask and 0x2.inv() }
        2 -> result2 = (listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templates", "templates",
            reader)).also { mask = mask and 0x4.inv() }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0–2 cleared, meaning all three keys were read. If only
    // "templates" was missing, the mask is 0xfffffffc, bit 2 stays set, and the constructor below
    // gives templates its default.
    if (mask == 0xfffffff8.toInt()) {
      return TemplateList(
        cdnPrefix = result1!!,
        nextCursor = result0!!,
        templates = result2!!
      )
    } else {
      // javaPrimitiveType matches the primitive int of nextCursor and of the mask parameter, and
      // the found constructor is cached for later reads.
      val localConstructor: Constructor<TemplateList> =
          this.cachedConstructor ?: TemplateList::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      return localConstructor.newInstance(result1, result0, result2, mask, null)
    }
  }

  /**
   * A null value throws; otherwise all three keys are written in options order.
   */
  override fun toJson(writer: JsonWriter, value_: TemplateList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cdnPrefix")
    stringAdapter.toJson(writer, value_.cdnPrefix)
    writer.name("nextCursor")
    intAdapter.toJson(writer, value_.nextCursor)
    writer.name("templates")
    listAdapter.toJson(writer, value_.templates)
    writer.endObject()
  }
}
