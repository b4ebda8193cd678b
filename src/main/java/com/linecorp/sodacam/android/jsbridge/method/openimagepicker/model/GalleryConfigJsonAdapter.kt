/*
 * Converts JSON objects to GalleryConfig and back with Moshi. fromJson reads the optional banner
 * option and the required non-null button flag, clearing one mask bit for each field it finds.
 * When both are found it calls the constructor directly; otherwise it calls a defaults-filling
 * constructor, looked up by reflection once and cached. toJson always writes both keys.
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
public class GalleryConfigJsonAdapter(moshi: Moshi) : JsonAdapter<GalleryConfig>() {
  /**
   * The list position of each name is the branch number in fromJson and the mask bit it clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bannerOption",
      "includeCameraButton")

  /**
   * This adapter may return null, so "bannerOption": null is accepted and stored as no banner.
   */
  private val bannerOptionAdapter: JsonAdapter<BannerOption?> = moshi.adapter(BannerOption::class.java,
      emptySet(), "bannerOption")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "includeCameraButton")

  /**
   * Set on the first object that lacks a key and reused after that; it is not locked, so two
   * threads may both store the same constructor.
   */
  @Volatile
  private var constructorCache: Constructor<GalleryConfig>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("GalleryConfig").append(')') }

  override fun fromJson(reader: JsonReader): GalleryConfig {
    var bannerOption: BannerOption? = null
    // The false is a placeholder; when the key is absent, the defaults constructor replaces it
    // with true.
    var includeCameraButton: Boolean? = false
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
          // A present bannerOption clears bit 0 even when its value is null.
          bannerOption = bannerOptionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // Unlike bannerOption, a JSON null here throws instead of falling back to the default.
          includeCameraButton = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "includeCameraButton", "includeCameraButton", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits were cleared, so both keys were present.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GalleryConfig(
          bannerOption = bannerOption,
          includeCameraButton = includeCameraButton!!)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GalleryConfig> = this.constructorCache ?:
          GalleryConfig::class.java.getDeclaredConstructor(BannerOption::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.constructorCache = it }
      // For example, {"bannerOption": null} leaves mask 0xfffffffe, so bit 1 is still set and
      // includeCameraButton becomes true.
      return localConstructor.newInstance(
          bannerOption,
          includeCameraButton,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null value throws; writing JSON null needs a nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: GalleryConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, and a missing banner is written as JSON null.
    writer.beginObject()
    writer.name("bannerOption")
    bannerOptionAdapter.toJson(writer, value_.bannerOption)
    writer.name("includeCameraButton")
    booleanAdapter.toJson(writer, value_.includeCameraButton)
    writer.endObject()
  }
}
