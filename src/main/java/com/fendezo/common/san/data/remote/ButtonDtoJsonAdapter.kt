/*
 * Converts JSON objects to ButtonDto and back with Moshi. fromJson reads names in any order, skips
 * unknown ones, and records in the bitmask mask0 which of the eight properties appeared. If all
 * eight appeared, it calls the primary constructor. Otherwise it calls the Kotlin default-argument
 * constructor through reflection, so missing fields take their ButtonDto defaults; that
 * constructor is cached in constructorRef after the first lookup. toJson passes all eight
 * properties to the writer in declaration order.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ButtonDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ButtonDto>() {
  /**
   * The name indices here match the when branches in fromJson and the bit each branch clears, so
   * reordering the names means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "androidStore", "link", "linkType", "schema", "text", "backgroundColor", "textColor")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")

  /**
   * Used only for backgroundColor and textColor, so an explicit JSON null is stored for them
   * instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "backgroundColor")

  @Volatile
  private var constructorRef: Constructor<ButtonDto>? = null

  /**
   * Capacity 31 is exactly the length of "GeneratedJsonAdapter(ButtonDto)": 21 + 9 + 1.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ButtonDto").append(')')
  }

  override fun fromJson(reader: JsonReader): ButtonDto {
    reader.beginObject()
    var action: String? = null
    var androidStore: String? = null
    var link: String? = null
    var linkType: String? = null
    var schema: String? = null
    var text: String? = null
    var backgroundColor: String? = null
    var textColor: String? = null
    // Starts with all bits set, and branch i clears bit i, so a bit still set after the loop marks
    // a property absent from the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          // An explicit null for a non-null property fails the parse with a JsonDataException
          // naming the field; it does not fall back to the default.
          action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          androidStore = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("androidStore", "androidStore", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> {
          linkType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkType", "linkType", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          schema = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schema", "schema", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }

        5 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }

        6 -> {
          // Reading null here still clears bit 6, so the property keeps the given null rather than
          // being defaulted.
          backgroundColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }

        7 -> {
          textColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
      }
    }
    reader.endObject()
    // Every property was read: the primary constructor can be used directly
    if (mask0 == 0xffffff00.toInt()) {

      return ButtonDto(
        action = action as String,
        androidStore = androidStore as String,
        link = link as String,
        linkType = linkType as String,
        schema = schema as String,
        text = text as String,
        backgroundColor = backgroundColor,
        textColor = textColor,
      )
    } else {
      // Missing properties fall back to their defaults through the synthetic constructor
      val localConstructor: Constructor<ButtonDto> = this.constructorRef ?: ButtonDto::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // The set bits of mask0 tell the constructor which parameters to replace with defaults, and
      // the nulls passed in those slots are ignored; the final null fills the
      // DefaultConstructorMarker slot.
      return localConstructor.newInstance(
        action,
        androidStore,
        link,
        linkType,
        schema,
        text,
        backgroundColor,
        textColor,
        mask0,
        null
      )
    }
  }

  /**
   * Each value goes through the same adapter that reads it, so the nullable colours pass through
   * nullableStringAdapter.
   */
  override fun toJson(writer: JsonWriter, value_: ButtonDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("androidStore")
    stringAdapter.toJson(writer, value_.androidStore)
    writer.name("link")
    stringAdapter.toJson(writer, value_.link)
    writer.name("linkType")
    stringAdapter.toJson(writer, value_.linkType)
    writer.name("schema")
    stringAdapter.toJson(writer, value_.schema)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("backgroundColor")
    nullableStringAdapter.toJson(writer, value_.backgroundColor)
    writer.name("textColor")
    nullableStringAdapter.toJson(writer, value_.textColor)
    writer.endObject()
  }
}
