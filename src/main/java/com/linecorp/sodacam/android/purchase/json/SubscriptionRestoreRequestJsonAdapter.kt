/*
 * Converts SubscriptionRestoreRequest to and from a JSON object with six string keys. fromJson
 * reads the keys in any order and drops unknown ones; storeType alone has a default, so it alone
 * is tracked in mask0. After the loop every other key must have appeared, otherwise
 * missingProperty throws. Depending on whether storeType arrived, the object is built through the
 * plain constructor or through a reflective one that fills in the storeType default. toJson always
 * writes all six keys.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionRestoreRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<SubscriptionRestoreRequest>() {
  /**
   * selectName returns each name's position here, which the numbered branches in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("storeType", "packageName",
      "deviceId", "productId", "receiptToken", "appsflyerId")

  /**
   * One String adapter serves all six fields, since they share the same type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "storeType")

  @Volatile
  private var constructorRef: Constructor<SubscriptionRestoreRequest>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SubscriptionRestoreRequest").append(')') }

  override fun fromJson(reader: JsonReader): SubscriptionRestoreRequest {
    var result0: String? = null
    var result1: String? = null
    var result2: String? = null
    var result3: String? = null
    var result4: String? = null
    var result5: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          result0 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("storeType", "storeType", reader)
          // Assigning the value instead of clearing a bit has the same effect because bit 0 is the
          // only tracked one; a duplicate storeType key just overwrites result0 and leaves mask0
          // at -2.
          mask0 = 0xfffffffe.toInt()
        }
        // These keys have no default and so no mask bit; an absent one stays null and is reported
        // after the loop.
        1 -> result1 = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("packageName", "packageName", reader)
        2 -> result2 = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("deviceId", "deviceId", reader)
        3 -> result3 = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("productId", "productId", reader)
        4 -> result4 = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("receiptToken", "receiptToken", reader)
        5 -> result5 = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("appsflyerId", "appsflyerId", reader)
      }
    }
    reader.endObject()
    // -2 means storeType was read, so the plain constructor can be called with every value given
    // explicitly.
    if (mask0 == 0xfffffffe.toInt()) {
      val storeType = result0 as String
      // These checks turn a missing required key into a descriptive error rather than a
      // NullPointerException from the !! casts below.
      if (result1 == null) {
        throw Util.missingProperty("packageName", "packageName", reader)
      }
      if (result2 == null) {
        throw Util.missingProperty("deviceId", "deviceId", reader)
      }
      if (result3 == null) {
        throw Util.missingProperty("productId", "productId", reader)
      }
      if (result4 == null) {
        throw Util.missingProperty("receiptToken", "receiptToken", reader)
      }
      if (result5 == null) {
        throw Util.missingProperty("appsflyerId", "appsflyerId", reader)
      }

      return SubscriptionRestoreRequest(
        storeType = storeType,
        packageName = result1!!,
        deviceId = result2!!,
        productId = result3!!,
        receiptToken = result4!!,
        appsflyerId = result5!!
      )
    } else {
      // This branch runs when storeType was absent and mask0 is still -1; bit 0 is set, so the
      // constructor gets null for storeType and uses its default value. The lookup happens before
      // the required-key checks, so even a payload that then fails still caches the constructor.
      val localConstructor = this.constructorRef ?:
          SubscriptionRestoreRequest::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      if (result1 == null) {
        throw Util.missingProperty("packageName", "packageName", reader)
      }
      if (result2 == null) {
        throw Util.missingProperty("deviceId", "deviceId", reader)
      }
      if (result3 == null) {
        throw Util.missingProperty("productId", "productId", reader)
      }
      if (result4 == null) {
        throw Util.missingProperty("receiptToken", "receiptToken", reader)
      }
      if (result5 == null) {
        throw Util.missingProperty("appsflyerId", "appsflyerId", reader)
      }

      // mask0 selects the defaulted arguments and the final null fills the marker parameter.
      return localConstructor.newInstance(
        result0,
        result1,
        result2,
        result3,
        result4,
        result5,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionRestoreRequest?) {
    // A null value throws rather than writing JSON null; the nullSafe wrapper named in the message
    // handles nullable values.
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("storeType")
    stringAdapter.toJson(writer, value.storeType)
    writer.name("packageName")
    stringAdapter.toJson(writer, value.packageName)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("productId")
    stringAdapter.toJson(writer, value.productId)
    writer.name("receiptToken")
    stringAdapter.toJson(writer, value.receiptToken)
    writer.name("appsflyerId")
    stringAdapter.toJson(writer, value.appsflyerId)
    writer.endObject()
  }
}
