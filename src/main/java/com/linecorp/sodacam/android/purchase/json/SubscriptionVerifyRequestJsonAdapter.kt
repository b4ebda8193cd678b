/*
 * Reads and writes SubscriptionVerifyRequest as a JSON object with seven string keys, using Moshi
 * and one shared String adapter. fromJson walks the object, matches each key by its index in
 * options, rejects explicit nulls and skips unknown keys; a repeated key overwrites the earlier
 * value. Only storeType has a default, so only its bit is tracked in mask. If storeType was read,
 * the plain constructor is called; otherwise a cached reflective constructor lets storeType fall
 * back to GOOGLE. Any other missing key throws missingProperty on either path, and toJson writes
 * all seven keys in a fixed order.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionVerifyRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionVerifyRequest>() {
  /**
   * Indices 0 to 6 follow this order and must stay in step with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("storeType", "packageName",
      "deviceId", "productId", "receiptToken", "prepareToken", "appsflyerId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "storeType")

  /**
   * Set the first time the default-filling path runs; volatile so other threads see the stored
   * constructor.
   */
  @Volatile
  private var cachedConstructor: Constructor<SubscriptionVerifyRequest>? = null

  override fun fromJson(reader: JsonReader): SubscriptionVerifyRequest {
    var storeType: String? = null
    var packageName: String? = null
    var deviceId: String? = null
    var productId: String? = null
    var receiptToken: String? = null
    var prepareToken: String? = null
    var appsflyerId: String? = null
    // Only the bit with value 1 is ever cleared, by storeType; the other keys have no default and
    // are checked for absence after the loop instead.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      0 -> {
        storeType = stringAdapter.fromJson(reader)
        if (storeType == null) {
          throw Util.unexpectedNull("storeType", "storeType", reader)
        }
        mask = mask and 1.inv()
      }
      1 -> {
        // No mask update here: packageName, like the keys after it, is required, and its absence
        // is caught once the object ends.
        packageName = stringAdapter.fromJson(reader)
        if (packageName == null) {
          throw Util.unexpectedNull("packageName", "packageName", reader)
        }
      }
      2 -> {
        deviceId = stringAdapter.fromJson(reader)
        if (deviceId == null) {
          throw Util.unexpectedNull("deviceId", "deviceId", reader)
        }
      }
      3 -> {
        productId = stringAdapter.fromJson(reader)
        if (productId == null) {
          throw Util.unexpectedNull("productId", "productId", reader)
        }
      }
      4 -> {
        receiptToken = stringAdapter.fromJson(reader)
        if (receiptToken == null) {
          throw Util.unexpectedNull("receiptToken", "receiptToken", reader)
        }
      }
      5 -> {
        prepareToken = stringAdapter.fromJson(reader)
        if (prepareToken == null) {
          throw Util.unexpectedNull("prepareToken", "prepareToken", reader)
        }
      }
      6 -> {
        appsflyerId = stringAdapter.fromJson(reader)
        if (appsflyerId == null) {
          throw Util.unexpectedNull("appsflyerId", "appsflyerId", reader)
        }
      }
      }
    }
    reader.endObject()
    // -2 means only the 1 bit was cleared, so storeType was read and non-null, and the !! below
    // cannot fail.
    if (mask == -2) {
      @Suppress("USELESS_CAST")
      return SubscriptionVerifyRequest(
          storeType = storeType!!,
          packageName = packageName ?: throw Util.missingProperty("packageName", "packageName",
              reader),
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
          receiptToken = receiptToken ?: throw Util.missingProperty("receiptToken",
              "receiptToken", reader),
          prepareToken = prepareToken ?: throw Util.missingProperty("prepareToken",
              "prepareToken", reader),
          appsflyerId = appsflyerId ?: throw Util.missingProperty("appsflyerId", "appsflyerId",
              reader)
      )
    }
    @Suppress("UNCHECKED_CAST")
    var constructor = cachedConstructor
    if (constructor == null) {
      // The synthetic Kotlin constructor takes the seven strings, then an int of default bits and
      // a marker parameter.
      constructor = SubscriptionVerifyRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      cachedConstructor = constructor
    }
    // Example: JSON without storeType leaves mask at -1; the 1 bit still set makes the constructor
    // ignore the null storeType passed here and use GOOGLE instead.
    return constructor.newInstance(storeType,
        packageName ?: throw Util.missingProperty("packageName", "packageName", reader),
        deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        productId ?: throw Util.missingProperty("productId", "productId", reader),
        receiptToken ?: throw Util.missingProperty("receiptToken", "receiptToken", reader),
        prepareToken ?: throw Util.missingProperty("prepareToken", "prepareToken", reader),
        appsflyerId ?: throw Util.missingProperty("appsflyerId", "appsflyerId", reader), mask, null)
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionVerifyRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, storeType included, even when it holds its default value.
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
    writer.name("prepareToken")
    stringAdapter.toJson(writer, value.prepareToken)
    writer.name("appsflyerId")
    stringAdapter.toJson(writer, value.appsflyerId)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("SubscriptionVerifyRequest").append(')') }
}
