/*
 * Converts SubscriptionRestoreModel to and from a JSON object with the keys success, status and
 * message. fromJson accepts the keys in any order, skips unknown ones, and clears one bit of mask0
 * for each known key it reads. After the object ends it picks a constructor: the plain one when
 * all three keys were present, otherwise a reflective one that lets the class supply defaults for
 * the keys that never appeared. toJson always writes all three keys in a fixed order.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionRestoreModelJsonAdapter(moshi: Moshi) :
  JsonAdapter<SubscriptionRestoreModel>() {
  /**
   * The position of each name here (0, 1, 2) is the value selectName returns, and the branches in
   * fromJson depend on it, so reordering names changes which field each value lands in.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "status",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * Holds the reflective constructor lookup once it has been made; Volatile makes a cached value
   * visible to other threads, and two threads racing here only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SubscriptionRestoreModel>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SubscriptionRestoreModel").append(')') }

  override fun fromJson(reader: JsonReader): SubscriptionRestoreModel {
    // The false start is only a placeholder: if success never arrives its mask bit stays set and
    // the reflective constructor ignores this value.
    var result0: Boolean? = false
    var result1: String? = null
    var result2: String? = null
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
              ?: throw Util.unexpectedNull("success", "success", reader)
          mask0 = mask0 and 0x0000000001.inv()
        }
        1 -> {
          result1 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("status", "status", reader)
          mask0 = mask0 and 0x0000000002.inv()
        }
        2 -> {
          result2 = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("message", "message", reader)
          mask0 = mask0 and 0x0000000004.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with its low three bits cleared, so it matches only when all three keys
    // were read; for example {"success":true} leaves mask0 at -2 and goes to the else branch.
    if (mask0 == 0xfffffff8.toInt()) {
      return SubscriptionRestoreModel(
        success = result0!!,
        status = result1 as String,
        message = result2 as String
      )
    } else {
      val localConstructor = this.constructorRef ?:
          SubscriptionRestoreModel::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults, and the trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
        result0,
        result1,
        result2,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionRestoreModel?) {
    // A null value throws here, so callers that may pass null need the nullSafe wrapper named in
    // the message.
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
