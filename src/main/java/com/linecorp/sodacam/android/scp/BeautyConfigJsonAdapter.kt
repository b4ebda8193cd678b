/*
 * Reads and writes BeautyConfig as a flat JSON object with ten keys. The nine floats share one
 * Float adapter, and the distortion list uses a List<DistortionPair> adapter from the same Moshi
 * instance. While reading, a bit mask records which keys were seen. If all ten appear, the public
 * constructor is called directly. Otherwise the Kotlin defaults constructor is called through
 * reflection and fills in the missing fields. Writing always emits every key, and it rejects a
 * null value.
 */
package com.linecorp.sodacam.android.scp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BeautyConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BeautyConfig>() {
  /**
   * The order of these names fixes the indexes returned by selectName: smooth is 0 and distortion
   * is 9. Each index maps to bit n of mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("smooth", "balance", "clear",
      "toneUp", "wrinkle", "clarity", "eyebag", "teeth", "plim", "distortion")
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java, emptySet(),
      "smooth")
  private val distortionAdapter: JsonAdapter<List<DistortionPair>> =
      moshi.adapter<List<DistortionPair>>(Types.newParameterizedType(List::class.java,
      DistortionPair::class.java), emptySet(), "distortion")
  @Volatile
  private var constructorRef: Constructor<BeautyConfig>? = null
  public override fun fromJson(reader: JsonReader): BeautyConfig {
    var smooth: Float? = 0.0f
    var balance: Float? = 0.0f
    var clear: Float? = 0.0f
    var toneUp: Float? = 0.0f
    var wrinkle: Float? = 0.0f
    var clarity: Float? = 0.0f
    var eyebag: Float? = 0.0f
    var teeth: Float? = 0.0f
    var plim: Float? = 0.0f
    // Unlike the floats, this starts as null. A null is never passed for distortion while its mask
    // bit is still set, because the defaults constructor then substitutes emptyList().
    var distortion: List<DistortionPair>? = null
    // All bits start set, meaning every parameter still needs its default. Each key that is read
    // clears its own bit.
    var mask0 = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          smooth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("smooth", "smooth",
              reader)
          // This clears bit 0. For example, if only smooth and distortion are present, the mask
          // ends as 0xfffffdfe. Bits 1 to 8 stay set, so balance through plim take their defaults.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          balance = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance", "balance",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          clear = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clear", "clear",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          toneUp = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toneUp", "toneUp",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          wrinkle = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wrinkle", "wrinkle",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          clarity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clarity", "clarity",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          eyebag = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eyebag", "eyebag",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          teeth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teeth", "teeth",
              reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          plim = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plim", "plim", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          distortion = distortionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distortion",
              "distortion", reader)
          // This clears bit 9, the last field bit. After all ten fields are read, bits 0 to 9 are
          // clear and the mask equals 0xfffffc00.
          mask0 = mask0 and 0xfffffdff.toInt()
          continue
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
          continue
        }
        else -> continue
      }
    }
    reader.endObject()
    // This is true only when every one of the ten keys appeared, so the non-null assertions below
    // cannot fail.
    return if (mask0 == 0xfffffc00.toInt()) {
      // All parameters with defaults are present.
      BeautyConfig(
        smooth = smooth!!,
        balance = balance!!,
        clear = clear!!,
        toneUp = toneUp!!,
        wrinkle = wrinkle!!,
        clarity = clarity!!,
        eyebag = eyebag!!,
        teeth = teeth!!,
        plim = plim!!,
        distortion = distortion!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<BeautyConfig> = this.constructorRef ?: BeautyConfig::class.java.getDeclaredConstructor(
          Float::class.java, Float::class.java, Float::class.java, Float::class.java,
          Float::class.java, Float::class.java, Float::class.java, Float::class.java,
          Float::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments must follow the declared constructor signature: the ten fields, then the
      // mask, then null for the marker parameter. The constructor reads the set mask bits to pick
      // defaults, and it ignores the placeholder values passed for those fields.
      localConstructor.newInstance(
        smooth,
        balance,
        clear,
        toneUp,
        wrinkle,
        clarity,
        eyebag,
        teeth,
        plim,
        distortion,
        mask0,
        null
      )
    }
  }

  /**
   * Every field is written, even when it equals its default. Output therefore always carries all
   * ten keys, in declaration order.
   */
  fun writeConfig(writer: JsonWriter, value: BeautyConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("smooth")
    floatAdapter.toJson(writer, value.smooth)
    writer.name("balance")
    floatAdapter.toJson(writer, value.balance)
    writer.name("clear")
    floatAdapter.toJson(writer, value.clear)
    writer.name("toneUp")
    floatAdapter.toJson(writer, value.toneUp)
    writer.name("wrinkle")
    floatAdapter.toJson(writer, value.wrinkle)
    writer.name("clarity")
    floatAdapter.toJson(writer, value.clarity)
    writer.name("eyebag")
    floatAdapter.toJson(writer, value.eyebag)
    writer.name("teeth")
    floatAdapter.toJson(writer, value.teeth)
    writer.name("plim")
    floatAdapter.toJson(writer, value.plim)
    writer.name("distortion")
    distortionAdapter.toJson(writer, value.distortion)
    writer.endObject()
  }

  /**
   * There is no null handling here. To write nullable values, callers must wrap this adapter with
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value: BeautyConfig?) {
    this.writeConfig(writer, value)
  }

  /**
   * The capacity 34 equals the length of the resulting text.
   */
  public override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("BeautyConfig").append(')') }
}
