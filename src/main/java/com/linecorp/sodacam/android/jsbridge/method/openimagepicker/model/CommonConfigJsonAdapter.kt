/*
 * Converts JSON objects to CommonConfig and back with Moshi, reading and writing five integer
 * fields. fromJson matches each key against a fixed name table and clears one bit of a mask per
 * field it reads. When all five fields are present it calls the constructor directly. Otherwise it
 * calls the constructor that fills in declared defaults, found by reflection once and then kept in
 * a volatile field. toJson always writes all five keys in a fixed order and throws if given null.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@StabilityInferred(parameters = 0)
public class CommonConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CommonConfig>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the 0 to 4
   * branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resultImageMaxSize", "resultScriptId",
      "resultScriptVersion", "validationScriptId", "validationScriptVersion")

  /**
   * One non-null Int adapter serves all five fields; a JSON null for any present key makes
   * fromJson throw through Util.unexpectedNull.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "resultImageMaxSize")

  /**
   * Filled the first time an object arrives without every key. It is written without a lock, so
   * two threads may both look the constructor up, and each stores the same constructor.
   */
  @Volatile
  private var constructorCache: Constructor<CommonConfig>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CommonConfig").append(')') }

  override fun fromJson(reader: JsonReader): CommonConfig {
    // The zeros are only placeholders; a field that never appears keeps 0 here, but the defaults
    // constructor ignores it because that field's mask bit is still set.
    var resultImageMaxSize: Int? = 0
    var resultScriptId: Int? = 0
    var resultScriptVersion: Int? = 0
    var validationScriptId: Int? = 0
    var validationScriptVersion: Int? = 0
    // Starts with every bit set; reading field n clears bit n (bit 0 for resultImageMaxSize
    // through bit 4 for validationScriptVersion), so a repeated key clears the same bit again and
    // the last value wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A key that is present with a null value is an error, not a fallback to the default.
          resultImageMaxSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "resultImageMaxSize", "resultImageMaxSize", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          resultScriptId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultScriptId",
              "resultScriptId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          resultScriptVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "resultScriptVersion", "resultScriptVersion", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          validationScriptId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "validationScriptId", "validationScriptId", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          validationScriptVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "validationScriptVersion", "validationScriptVersion", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is the start value with exactly the low five bits cleared, meaning every field
    // was read, so no defaults are needed.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CommonConfig(
          resultImageMaxSize = resultImageMaxSize!!,
          resultScriptId = resultScriptId!!,
          resultScriptVersion = resultScriptVersion!!,
          validationScriptId = validationScriptId!!,
          validationScriptVersion = validationScriptVersion!!)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CommonConfig> = this.constructorCache ?:
          CommonConfig::class.java.getDeclaredConstructor(*arrayOf<Class<*>?>(
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java)).also { this.constructorCache = it }
      // The sixth Int in the looked-up signature is this mask. For example, an object with only
      // resultScriptId leaves mask 0xfffffffd, so that value is kept and the other four parameters
      // take their declared defaults.
      return localConstructor.newInstance(
          resultImageMaxSize,
          resultScriptId,
          resultScriptVersion,
          validationScriptId,
          validationScriptVersion,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null value throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: CommonConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written even when it holds its default, so the output always has all five
    // keys.
    writer.beginObject()
    writer.name("resultImageMaxSize")
    intAdapter.toJson(writer, value_.resultImageMaxSize)
    writer.name("resultScriptId")
    intAdapter.toJson(writer, value_.resultScriptId)
    writer.name("resultScriptVersion")
    intAdapter.toJson(writer, value_.resultScriptVersion)
    writer.name("validationScriptId")
    intAdapter.toJson(writer, value_.validationScriptId)
    writer.name("validationScriptVersion")
    intAdapter.toJson(writer, value_.validationScriptVersion)
    writer.endObject()
  }
}
