/*
 * Converts SubscriptionStateModel to and from a JSON object with the keys activated, products and
 * vipSegments. fromJson reads keys in any order, skips unknown ones, and clears one mask0 bit per
 * known key. When all three keys are present it calls the plain constructor; otherwise a
 * reflective constructor lets the class use its defaults, false and empty lists, for the missing
 * keys. toJson always writes all three keys.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionStateModelJsonAdapter(moshi: Moshi) :
  JsonAdapter<SubscriptionStateModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("activated", "products",
      "vipSegments")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "activated")

  /**
   * The parameterized List type makes Moshi return an adapter that also converts each element as a
   * SubscriptionStateProductModel.
   */
  private val productIdsAdapter: JsonAdapter<List<SubscriptionStateProductModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SubscriptionStateProductModel::class.java), emptySet(), "productIds")

  private val vipSegmentsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "vipSegments")

  @Volatile
  private var constructorRef: Constructor<SubscriptionStateModel>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SubscriptionStateModel").append(')') }

  override fun fromJson(reader: JsonReader): SubscriptionStateModel {
    // False is only a placeholder; the class default applies whenever activated is absent.
    var result0: Boolean? = false
    var result1: List<SubscriptionStateProductModel>? = null
    var result2: List<String>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          result0 = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("activated", "activated", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          result1 = productIdsAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("productIds", "products", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          result2 = vipSegmentsAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("vipSegments", "vipSegments", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
      }
    }
    reader.endObject()
    // Matches only when all three low bits were cleared; for example {"activated":true} leaves
    // mask0 at -2, so the else branch runs and both lists default to empty.
    if (mask0 == 0xfffffff8.toInt()) {
      return SubscriptionStateModel(
        activated = result0!!,
        productIds = result1 as List<SubscriptionStateProductModel>,
        vipSegments = result2 as List<String>
      )
    } else {
      // The constructor lookup is cached in constructorRef so later partial objects skip the
      // reflection search.
      val localConstructor = this.constructorRef ?:
          SubscriptionStateModel::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        result0,
        result1,
        result2,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionStateModel?) {
    // A null value throws; nullable values need the nullSafe wrapper named in the message.
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("activated")
    booleanAdapter.toJson(writer, value.activated)
    writer.name("products")
    // The list is written under products, the same key fromJson reads, so output can be read back.
    productIdsAdapter.toJson(writer, value.productIds)
    writer.name("vipSegments")
    vipSegmentsAdapter.toJson(writer, value.vipSegments)
    writer.endObject()
  }
}
