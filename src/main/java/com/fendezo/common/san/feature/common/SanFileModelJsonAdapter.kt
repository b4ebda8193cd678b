/*
 * Moshi adapter for SanFileModel. type and url are required strings, ratio is a nullable Float,
 * and thumbnailUrl and mediaType are optional strings that share one nullable-String adapter.
 * fromJson tracks in a bit mask which defaultable properties were present. It then uses the direct
 * constructor or, when some were missing, the cached synthetic defaults constructor. toJson writes
 * all five names in declaration order.
 */
package com.fendezo.common.san.feature.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SanFileModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SanFileModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type",
        "url", "ratio", "thumbnailUrl", "mediaType")

    /**
     * Shared by type and url, since both are non-null Strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val ratioAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "ratio")
    private val thumbnailUrlAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "thumbnailUrl")

    @Volatile
    private var constructorCache: Constructor<SanFileModel>? = null

    override fun fromJson(reader: JsonReader): SanFileModel {
        reader.beginObject()
        // A set bit marks an absent parameter: bit 3 is thumbnailUrl and bit 4 is mediaType. type,
        // url and ratio have no bit because they have no default, and ratio is always passed, as
        // null when missing.
        var mask0 = -1
        var type: String? = null
        var url: String? = null
        var ratio: Float? = null
        var thumbnailUrl: String? = null
        var mediaType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null throws unexpectedNull; an absent key is caught later by
                    // missingProperty.
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
                }
                2 -> {
                    ratio = ratioAdapter.fromJson(reader)
                }
                3 -> {
                    thumbnailUrl = thumbnailUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    mediaType = thumbnailUrlAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE7 is -1 with bits 3 and 4 cleared, meaning both optional strings were present.
        // A body with only type and url keeps mask0 at -1, so the reflective path lets
        // thumbnailUrl and mediaType default to null.
        if (mask0 == 0xFFFFFFE7.toInt()) {
            return SanFileModel(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                ratio = ratio,
                thumbnailUrl = thumbnailUrl,
                mediaType = mediaType
            )
        } else {
            // The defaults constructor takes the five properties, the mask and a marker passed as
            // null. The volatile cache lets repeated decodes skip the reflective lookup.
            val localConstructor: Constructor<SanFileModel> =
                this.constructorCache ?:
                    SanFileModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, Float::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
            return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                url ?: throw Util.missingProperty("url", "url", reader),
                ratio,
                thumbnailUrl,
                mediaType,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value_`: SanFileModel?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, `value_`.type)

        writer.name("url")
        stringAdapter.toJson(writer, `value_`.url)

        writer.name("ratio")
        ratioAdapter.toJson(writer, `value_`.ratio)

        writer.name("thumbnailUrl")
        thumbnailUrlAdapter.toJson(writer, `value_`.thumbnailUrl)

        writer.name("mediaType")
        thumbnailUrlAdapter.toJson(writer, `value_`.mediaType)

        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SanFileModel")
            .append(')')
    }
}
