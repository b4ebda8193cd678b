/*
 * Reads and writes StoreItemSalesPeriod as a JSON object with long fields "from" and "to".
 * fromJson records which keys appeared in a bit mask. When both appear, it calls the constructor
 * directly. Otherwise it calls the Kotlin defaults constructor by reflection, so missing fields
 * take the class's defaults. That constructor is looked up once and cached, and toJson hands every
 * value to writeValue.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreItemSalesPeriodJsonAdapter(moshi: Moshi) : JsonAdapter<StoreItemSalesPeriod>() {
  /**
   * Key order sets selectName's indexes: "from" is case 0 and "to" is case 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("from", "to")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "from")

  @Volatile
  private var constructorRef: Constructor<StoreItemSalesPeriod>? = null

  override fun toString(): String = buildString ( 42 ) {
      append("GeneratedJsonAdapter(").append("StoreItemSalesPeriod").append(')')
    }

  override fun fromJson(reader: JsonReader): StoreItemSalesPeriod {
    // These placeholders reach a constructor only for keys whose mask bit stays set, and the
    // defaults constructor then ignores them.
    var from: Long? = 0L
    var to: Long? = 0L
    // Starts with every bit set. Bit 0 is cleared once "from" is read and bit 1 once "to" is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here rather than falling back to the default.
          from = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from",
              "from", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          to = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to",
              "to", reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -4, with both low bits cleared. If only "from" is given, the mask is -3, so
    // this takes the reflective path.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      StoreItemSalesPeriod(
          from = from!!,
          to = to!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor: it accepts all parameters,
      // then an additional Int parameter, then a DefaultConstructorMarker.
      val defaultsConstructor = constructorRef ?:
          StoreItemSalesPeriod::class.java.getDeclaredConstructor(
              Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Later calls reuse the cached constructor instead of repeating the lookup.
            constructorRef = it
          }
      val args = ArrayList<Any?>(4)
      args.add(from)
      args.add(to)
      // $mask
      args.add(mask0)
      // DefaultConstructorMarker
      args.add(null)
      // Set bits in the mask argument make the constructor substitute defaults for those
      // positions.
      defaultsConstructor.newInstance(*args.toTypedArray())
    }
  }

  fun writeValue(writer: JsonWriter, value: StoreItemSalesPeriod?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from")
    longAdapter.toJson(writer, value.from)
    writer.name("to")
    longAdapter.toJson(writer, value.to)
    writer.endObject()
  }

  override fun toJson(writer: JsonWriter, value: StoreItemSalesPeriod?) {
    writeValue(writer, value)
  }
}
