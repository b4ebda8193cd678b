/*
 * Converts SubscriptionProductModel to and from a JSON object with eight fields: id, four strings,
 * sale, createdAt and subscriptionPeriod. fromJson reads each known name through a type-specific
 * adapter, rejects explicit JSON nulls, and clears one mask bit for each field it sees. If every
 * field arrived it calls the primary constructor; otherwise it passes the mask to a reflectively
 * found constructor so that defaults fill the missing fields. toJson writes every field in
 * declaration order.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionProductModelJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionProductModel>() {
  /**
   * Each position here is the selectName result, 0 to 7, that fromJson switches on, and it also
   * fixes that field's mask bit, 1 shl index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "storeType", "packageName",
      "productId", "title", "sale", "createdAt", "subscriptionPeriod")

  /**
   * This one int adapter serves both id and subscriptionPeriod.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * This string adapter is shared by storeType, packageName, productId and title.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "storeType")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "sale")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "createdAt")

  // Cached synthetic constructor that applies default values for absent properties.
  @Volatile
  private var constructorRef: Constructor<SubscriptionProductModel>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SubscriptionProductModel)"

  override fun fromJson(reader: JsonReader): SubscriptionProductModel {
    reader.beginObject()
    // These starting values, zero for primitives and null for strings, are only placeholders; the
    // constructor ignores them for any field whose bit is still set.
    var id: Int = 0
    var storeType: String? = null
    var packageName: String? = null
    var productId: String? = null
    var title: String? = null
    var sale: Boolean = false
    var createdAt: Long = 0L
    var subscriptionPeriod: Int = 0
    // A cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws here instead of falling back to the default; only a missing name
          // lets the default apply.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          storeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("storeType", "storeType", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName", "packageName", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          sale = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sale", "sale", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          subscriptionPeriod = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionPeriod", "subscriptionPeriod", reader)
          mask0 = mask0 and 0x80.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -256 is -1 with the low eight bits cleared, meaning all eight fields were seen, which also
    // guarantees the String casts succeed.
    if (mask0 == -256) {
      return SubscriptionProductModel(
          id = id,
          storeType = storeType as String,
          packageName = packageName as String,
          productId = productId as String,
          title = title as String,
          sale = sale,
          createdAt = createdAt,
          subscriptionPeriod = subscriptionPeriod
      )
    }
    // The lookup matches the eight property types plus the int mask and the marker type; for
    // example, a body without title and sale leaves mask0 at -256 or 0x30 = -208, and this
    // constructor substitutes defaults for those two fields.
    val localConstructor = constructorRef ?: SubscriptionProductModel::class.java.getDeclaredConstructor(
        Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
        String::class.java, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also { constructorRef = it }
    return localConstructor.newInstance(
        id,
        storeType,
        packageName,
        productId,
        title,
        sale,
        createdAt,
        subscriptionPeriod,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: SubscriptionProductModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are written unconditionally, so default values such as an empty title still appear in
    // the output.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("storeType")
    stringAdapter.toJson(writer, value_.storeType)
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("sale")
    booleanAdapter.toJson(writer, value_.sale)
    writer.name("createdAt")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("subscriptionPeriod")
    intAdapter.toJson(writer, value_.subscriptionPeriod)
    writer.endObject()
  }
}
