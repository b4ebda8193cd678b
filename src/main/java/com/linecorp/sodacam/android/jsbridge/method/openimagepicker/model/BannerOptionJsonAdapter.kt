/*
 * Converts BannerOption to and from a JSON object with the keys "bannerText", "bannerColor" and
 * "bannerBgColor". fromJson reads the keys in any order and records each one it finds in a bit
 * mask. When all three keys are present, it calls the plain constructor. Otherwise it calls
 * Kotlin's default-argument constructor, so any missing key gets the class default. toJson always
 * writes all three keys.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BannerOptionJsonAdapter(moshi: Moshi) : JsonAdapter<BannerOption>() {
    /**
     * The order of these names sets the indexes that selectName returns in fromJson (0, 1, 2), so
     * the two must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("bannerText", "bannerColor", "bannerBgColor")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "bannerText")

    /**
     * The default-argument constructor is looked up by reflection the first time it is needed and
     * then reused.
     */
    @Volatile
    private var constructorCache: Constructor<BannerOption>? = null

    override fun fromJson(reader: JsonReader): BannerOption {
        var bannerText: String? = null
        var bannerColor: String? = null
        var bannerBgColor: String? = null
        // All bits start set, and each key that is read clears its own bit (1, 2 or 4), so a bit
        // left set marks a field that takes its default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws instead of falling back to the empty-string default, and
                    // a repeated key overwrites the earlier value.
                    bannerText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bannerText", "bannerText", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    bannerColor = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bannerColor", "bannerColor", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    bannerBgColor = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bannerBgColor", "bannerBgColor", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // selectName returns -1 for names not in options, so unknown keys and their
                    // values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -8 is -1 with bits 1, 2 and 4 cleared, so every key was seen. If only "bannerText" was
        // given, the mask is -2, and the other two fields become "".
        if (mask == -8) {
            return BannerOption(bannerText!!, bannerColor!!, bannerBgColor!!)
        } else {
            var constructor = constructorCache
            if (constructor == null) {
                constructor = BannerOption::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorCache = constructor
            }
            // The trailing null fills the constructor-marker slot. Each bit still set in the mask
            // makes the constructor use the default for that argument.
            return constructor.newInstance(
                bannerText,
                bannerColor,
                bannerBgColor,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BannerOption?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("bannerText")
        stringAdapter.toJson(writer, value.bannerText)

        writer.name("bannerColor")
        stringAdapter.toJson(writer, value.bannerColor)

        writer.name("bannerBgColor")
        stringAdapter.toJson(writer, value.bannerBgColor)

        writer.endObject()
    }

    override fun toString(): String {
        // 34 is exactly the length of "GeneratedJsonAdapter(BannerOption)".
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("BannerOption")
            append(')')
        }
    }
}
