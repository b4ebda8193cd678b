/*
 * Converts StoreItemEndCustom to and from a JSON object with Moshi. fromJson reads keys in any
 * order and hands each value to a per-field adapter fetched once from Moshi. A bitmask records
 * which keys were present. If all six appeared, it calls the primary constructor; otherwise it
 * calls Kotlin's synthetic defaults constructor by reflection, and the Constructor is cached in a
 * shared field. toJson always writes all six keys in a fixed order.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreItemEndCustomJsonAdapter(moshi: Moshi) : JsonAdapter<StoreItemEndCustom>() {
  /**
   * The position of each name here is the index selectName returns, so it must match the branches
   * in fromJson: 0 is text, through 5 for marginSize.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "type",
      "imageType", "medias", "marginType", "marginSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val typeAdapter: JsonAdapter<StoreItemEndCustom.CustomType> =
      moshi.adapter(StoreItemEndCustom.CustomType::class.java, emptySet(), "type")

  private val imageTypeAdapter: JsonAdapter<StoreItemEndCustom.CustomImageType> =
      moshi.adapter(StoreItemEndCustom.CustomImageType::class.java, emptySet(), "imageType")

  private val mediasAdapter: JsonAdapter<List<StoreItemEndCustomMedia>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StoreItemEndCustomMedia::class.java),
      emptySet(), "medias")

  private val marginTypeAdapter: JsonAdapter<StoreItemEndCustom.CustomMarginType> =
      moshi.adapter(StoreItemEndCustom.CustomMarginType::class.java, emptySet(), "marginType")

  private val marginSizeAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "marginSize")

  /**
   * Set on the first partial object; volatile so other threads see the cached constructor, and a
   * race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StoreItemEndCustom>? = null

  override fun fromJson(reader: JsonReader): StoreItemEndCustom? {
    var text: String? = null
    var type: StoreItemEndCustom.CustomType? = null
    var imageType: StoreItemEndCustom.CustomImageType? = null
    var medias: List<StoreItemEndCustomMedia>? = null
    var marginType: StoreItemEndCustom.CustomMarginType? = null
    // Starts at 0.0, not null, because the reflective constructor takes a primitive double and
    // cannot be passed null; while bit 5 stays set the declared default is used instead.
    var marginSize: Double? = 0.0
    // All bits set means every field still needs its default; reading a key clears that key's bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped with their whole value, so extra fields do not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          text = stringAdapter.fromJson(reader)
          // An explicit JSON null throws a JsonDataException naming the field rather than falling
          // back to the default; every field below does the same.
          if (text == null) {
            throw Util.unexpectedNull("text", "text", reader)
          }
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          type = typeAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          imageType = imageTypeAdapter.fromJson(reader)
          if (imageType == null) {
            throw Util.unexpectedNull("imageType", "imageType", reader)
          }
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          medias = mediasAdapter.fromJson(reader)
          if (medias == null) {
            throw Util.unexpectedNull("medias", "medias", reader)
          }
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          marginType = marginTypeAdapter.fromJson(reader)
          if (marginType == null) {
            throw Util.unexpectedNull("marginType", "marginType", reader)
          }
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          marginSize = marginSizeAdapter.fromJson(reader)
          if (marginSize == null) {
            throw Util.unexpectedNull("marginSize", "marginSize", reader)
          }
          mask0 = mask0 and (1 shl 5).inv()
        }
      }
    }
    reader.endObject()
    // Equals ~0b111111, which is -64, only when all six keys appeared. Example: JSON with only
    // text and medias clears bits 0 and 3, leaving mask0 = ~0b1001 = -10, so the else branch gives
    // the other four fields their defaults.
    if (mask0 == ((1 shl 0) or (1 shl 1) or (1 shl 2) or (1 shl 3) or (1 shl 4) or (1 shl 5)).inv()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return StoreItemEndCustom(
          text as String,
          type as StoreItemEndCustom.CustomType,
          imageType as StoreItemEndCustom.CustomImageType,
          medias as List<StoreItemEndCustomMedia>,
          marginType as StoreItemEndCustom.CustomMarginType,
          marginSize as Double
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StoreItemEndCustom> = this.constructorRef ?:
          StoreItemEndCustom::class.java.getDeclaredConstructor(String::class.java,
              StoreItemEndCustom.CustomType::class.java, StoreItemEndCustom.CustomImageType::class.java,
              List::class.java, StoreItemEndCustom.CustomMarginType::class.java, Double::class.java, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The mask tells the synthetic constructor which parameters to replace with defaults; the
      // final null fills the DEFAULT_CONSTRUCTOR_MARKER parameter.
      return localConstructor.newInstance(
          text,
          type,
          imageType,
          medias,
          marginType,
          marginSize,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, so callers needing null must wrap this
   * adapter with nullSafe(). Defaults are written like any other value.
   */
  override fun toJson(writer: JsonWriter, value_: StoreItemEndCustom?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("imageType")
    imageTypeAdapter.toJson(writer, value_.imageType)
    writer.name("medias")
    mediasAdapter.toJson(writer, value_.medias)
    writer.name("marginType")
    marginTypeAdapter.toJson(writer, value_.marginType)
    writer.name("marginSize")
    marginSizeAdapter.toJson(writer, value_.marginSize)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(StoreItemEndCustom)"
}
