/*
 * Reads and writes SubscriptionVerifyModel as a JSON object with the keys success, status and
 * message, using Moshi. fromJson matches each key by its index in options and reads its value with
 * the Boolean or String adapter. It rejects explicit nulls and clears that key's bit in a mask.
 * The mask then picks either the plain constructor or a cached reflective constructor that fills
 * absent values from their declared defaults. toJson writes all three keys in a fixed order.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionVerifyModelJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionVerifyModel>() {
  /**
   * selectName returns 0, 1 or 2 by position in this list, and the when branches in fromJson rely
   * on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "status", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
      "success")

  /**
   * Shared by status and message, since both are String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "status")

  /**
   * Looked up the first time the default-filling path runs, then reused; volatile so a constructor
   * stored by one thread is visible to others.
   */
  @Volatile
  private var cachedConstructor: Constructor<SubscriptionVerifyModel>? = null

  override fun fromJson(reader: JsonReader): SubscriptionVerifyModel {
    var success: Boolean? = false
    var status: String? = null
    var message: String? = null
    // Starts with all bits set; each key read clears its bit, so any bit still set marks a
    // parameter that should take its default.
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
        success = booleanAdapter.fromJson(reader)
        if (success == null) {
          throw Util.unexpectedNull("success", "success", reader)
        }
        mask = mask and 1.inv()
      }
      1 -> {
        status = stringAdapter.fromJson(reader)
        if (status == null) {
          throw Util.unexpectedNull("status", "status", reader)
        }
        mask = mask and 2.inv()
      }
      2 -> {
        message = stringAdapter.fromJson(reader)
        if (message == null) {
          throw Util.unexpectedNull("message", "message", reader)
        }
        mask = mask and 4.inv()
      }
      }
    }
    reader.endObject()
    // -8 is -1 with the bits 1, 2 and 4 cleared, so all three keys were read and non-null, which
    // makes the !! assertions hold.
    if (mask == -8) {
      return SubscriptionVerifyModel(
          success = success!!,
          status = status!!,
          message = message!!
      )
    }
    @Suppress("UNCHECKED_CAST")
    var constructor = cachedConstructor
    if (constructor == null) {
      constructor = SubscriptionVerifyModel::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      cachedConstructor = constructor
    }
    // Example: reading only success and status gives mask -4; the 4 bit is still set, so the
    // synthetic constructor uses message's default.
    return constructor.newInstance(success, status, message, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionVerifyModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("SubscriptionVerifyModel").append(')') }
}
