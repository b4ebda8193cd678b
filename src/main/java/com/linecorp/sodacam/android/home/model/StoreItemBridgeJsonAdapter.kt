/*
 * Reads and writes StoreItemBridge as a JSON object through Moshi, handing each value to a
 * per-type adapter taken from the Moshi instance at construction. fromJson matches each key
 * against options, keeps the value in a local and clears that field's bit in a mask. When every
 * key was seen, it calls the primary constructor. Otherwise it calls the Kotlin defaults
 * constructor, looked up by reflection and cached in constructorRef, so absent fields take their
 * declared defaults. toJson writes all eleven properties in declared order.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreItemBridgeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StoreItemBridge>() {
  /**
   * Key positions are the indices selectName returns, which the when in fromJson and the mask bits
   * rely on: index n owns bit n, so reordering keys means changing all three together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("badgeColor", "contentId",
      "contentProviderCategory", "contentProviderName", "price", "salesPeriod", "thumbnail", "vip",
      "endSubImage", "name", "shutterCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "badgeColor")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "price")

  private val salesPeriodAdapter: JsonAdapter<StoreItemSalesPeriod?> =
      moshi.adapter(StoreItemSalesPeriod::class.java, emptySet(), "salesPeriod")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "vip")

  /**
   * The boxed Long type lets a JSON null be read for the nullable shutterCount, and it matches the
   * Long parameter type used in the constructor lookup.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "shutterCount")

  /**
   * Caches the defaults constructor; threads reaching it first at the same time may each look it
   * up and store the result.
   */
  @Volatile
  private var constructorRef: Constructor<StoreItemBridge>? = null

  override fun fromJson(reader: JsonReader): StoreItemBridge {
    var badgeColor: String? = null
    var contentId: String? = null
    var contentProviderCategory: String? = null
    var contentProviderName: String? = null
    var price: Int = 0
    var salesPeriod: StoreItemSalesPeriod? = null
    var thumbnail: String? = null
    var vip: Boolean = false
    var endSubImage: String? = null
    var name: String? = null
    var shutterCount: Long? = null
    // Starts as all ones; each key seen clears its bit, so a bit still set marks a field that
    // should take its default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys yield -1; a key repeated in the object overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws, even though a missing key is allowed and defaults to an empty
          // string.
          badgeColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badgeColor",
              "badgeColor", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          contentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
              "contentId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          contentProviderCategory = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("contentProviderCategory", "contentProviderCategory", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          contentProviderName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("contentProviderName", "contentProviderName", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          price = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // Unlike the String, Int and Boolean fields, a JSON null is kept here as null.
          salesPeriod = salesPeriodAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          thumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnail",
              "thumbnail", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          vip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vip", "vip", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          endSubImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endSubImage",
              "endSubImage", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          shutterCount = longAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff800 means bits 0 through 10 are all cleared, so all eleven keys appeared and no
    // defaults are needed. For example, a body lacking only price leaves bit 4 set, giving a mask
    // of 0xfffff810, which takes the else branch.
    if (mask0 == 0xfffff800.toInt()) {
      return StoreItemBridge(
          badgeColor = badgeColor as String,
          contentId = contentId as String,
          contentProviderCategory = contentProviderCategory as String,
          contentProviderName = contentProviderName as String,
          price = price,
          salesPeriod = salesPeriod,
          thumbnail = thumbnail as String,
          vip = vip,
          endSubImage = endSubImage as String,
          name = name as String,
          shutterCount = shutterCount
      )
    } else {
      // The parameter types must match the synthetic constructor exactly: the eleven properties,
      // then the Int mask and the marker. A mismatch fails at getDeclaredConstructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StoreItemBridge> = constructorRef ?:
          StoreItemBridge::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          StoreItemSalesPeriod::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // String locals left null for absent keys are passed as they are; the constructor replaces
      // each field whose mask bit is set with its declared default, such as price 0 or contentId
      // "".
      return localConstructor.newInstance(
          badgeColor,
          contentId,
          contentProviderCategory,
          contentProviderName,
          price,
          salesPeriod,
          thumbnail,
          vip,
          endSubImage,
          name,
          shutterCount,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: StoreItemBridge?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including salesPeriod and shutterCount when they are null; whether
    // those nulls appear in the output depends on the writer's null setting.
    writer.beginObject()
    writer.name("badgeColor")
    stringAdapter.toJson(writer, value.badgeColor)
    writer.name("contentId")
    stringAdapter.toJson(writer, value.contentId)
    writer.name("contentProviderCategory")
    stringAdapter.toJson(writer, value.contentProviderCategory)
    writer.name("contentProviderName")
    stringAdapter.toJson(writer, value.contentProviderName)
    writer.name("price")
    intAdapter.toJson(writer, value.price)
    writer.name("salesPeriod")
    salesPeriodAdapter.toJson(writer, value.salesPeriod)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value.thumbnail)
    writer.name("vip")
    booleanAdapter.toJson(writer, value.vip)
    writer.name("endSubImage")
    stringAdapter.toJson(writer, value.endSubImage)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("shutterCount")
    longAdapter.toJson(writer, value.shutterCount)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("StoreItemBridge").append(')')
  }
}
