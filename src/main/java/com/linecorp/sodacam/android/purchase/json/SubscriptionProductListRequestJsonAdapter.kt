/*
 * Reads and writes SubscriptionProductListRequest as a JSON object with the string fields
 * storeType, packageName, deviceId and promotionCode. fromJson walks the object once and matches
 * each name against the options table. It records in a bit mask which of storeType and
 * promotionCode it saw, and throws if packageName or deviceId is missing or if any field is JSON
 * null. When both masked fields appeared it calls the primary constructor; otherwise it passes the
 * mask to a reflectively found constructor that fills in defaults. toJson writes all four fields
 * in a fixed order.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionProductListRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionProductListRequest>() {
  /**
   * Positions in this table are what selectName returns, so they must match the branch numbers in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("storeType",
      "packageName", "deviceId", "promotionCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "storeType")

  // Cached synthetic constructor that applies default values for absent properties.
  @Volatile
  private var constructorRef: Constructor<SubscriptionProductListRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SubscriptionProductListRequest)"

  override fun fromJson(reader: JsonReader): SubscriptionProductListRequest {
    reader.beginObject()
    var storeType: String? = null
    var packageName: String? = null
    var deviceId: String? = null
    var promotionCode: String? = null
    // A cleared bit marks a property with a default value that was present in the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          storeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("storeType", "storeType", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName", "packageName", reader)
        2 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
        3 -> {
          promotionCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promotionCode", "promotionCode", reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -10 is -1 with bits 1 and 8 cleared, so both masked fields were read and the casts cannot
    // fail; a body lacking promotionCode leaves mask0 at -2 and falls through to the reflective
    // path.
    if (mask0 == -10) {
      return SubscriptionProductListRequest(
          storeType = storeType as String,
          packageName = packageName ?: throw Util.missingProperty("packageName", "packageName", reader),
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          promotionCode = promotionCode as String
      )
    }
    // The parameter list is the four strings, then the int mask, then the marker; if two threads
    // race here, the constructor is only looked up twice.
    val localConstructor = constructorRef ?: SubscriptionProductListRequest::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
        storeType,
        packageName ?: throw Util.missingProperty("packageName", "packageName", reader),
        deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        promotionCode,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: SubscriptionProductListRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("storeType")
    stringAdapter.toJson(writer, value_.storeType)
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("promotionCode")
    stringAdapter.toJson(writer, value_.promotionCode)
    writer.endObject()
  }
}
