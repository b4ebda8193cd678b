/*
 * Reads and writes BeautyConfigContainer as a JSON object with the single key beautyConfig. The
 * inner object is handed to the BeautyConfig adapter taken from the supplied Moshi instance.
 * fromJson skips unknown keys, and it throws if beautyConfig is null or never appears. toJson
 * forwards to writeContainer, which rejects a null container.
 */
package com.linecorp.sodacam.android.scp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BeautyConfigContainerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BeautyConfigContainer>() {
  /**
   * The key is encoded once here, so selectName returns 0 for beautyConfig and -1 for any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("beautyConfig")
  private val beautyConfigAdapter: JsonAdapter<BeautyConfig> =
      moshi.adapter<BeautyConfig>(BeautyConfig::class.java, emptySet(), "beautyConfig")
  public override fun fromJson(reader: JsonReader): BeautyConfigContainer {
    // This stays null until the key is read. If the key repeats, the later value overwrites the
    // earlier one.
    var beautyConfig: BeautyConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> beautyConfig = beautyConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "beautyConfig", "beautyConfig", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key ends here with a missingProperty error, because the constructor parameter has
    // no default to fall back on.
    return BeautyConfigContainer(
      beautyConfig = beautyConfig ?: throw Util.missingProperty("beautyConfig", "beautyConfig",
          reader)
    )
  }

  fun writeContainer(writer: JsonWriter, value: BeautyConfigContainer?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("beautyConfig")
    beautyConfigAdapter.toJson(writer, value.beautyConfig)
    writer.endObject()
  }

  public override fun toJson(writer: JsonWriter, value: BeautyConfigContainer?) {
    this.writeContainer(writer, value)
  }

  /**
   * The capacity 43 equals the length of the produced text, so the builder never has to grow.
   */
  public override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("BeautyConfigContainer").append(')')
  }
}
