/*
 * Converts BannerContentDto to and from a JSON object with six string properties. fromJson matches
 * each key by its index in options, reads it with the shared string adapter, rejects nulls and
 * clears that key's bit in mask0. The bits left set decide between the plain constructor and a
 * cached reflective constructor that receives the mask. toJson writes the same six keys in the
 * same order.
 */
package com.fendezo.common.san.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BannerContentDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BannerContentDto>() {
    /**
     * A name's position here is the index its when branch in fromJson matches, and index n clears
     * bit 1 shl n: text clears 1 and textColor clears 32. Reordering the names means changing
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "linkType",
    "backgroundColor", "schema", "link", "textColor")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(NullToEmptyString()),
    "text")

    /**
     * Volatile, so a constructor stored by one thread is visible to others. Concurrent first
     * parses may each look it up; whichever store lands last is kept.
     */
    @Volatile
    private var constructorCache: Constructor<BannerContentDto>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("BannerContentDto").append(')') }

    override fun fromJson(reader: JsonReader): BannerContentDto {
        reader.beginObject()
        var text: String? = null
        var linkType: String? = null
        var backgroundColor: String? = null
        var schema: String? = null
        var link: String? = null
        var textColor: String? = null
        // Starts with every bit set. Each key that is read clears its own bit, so any set bit left
        // among the low six marks a key that never appeared.
        var mask0 = -1
        while (reader.hasNext()) {
            // Names not in options give -1 and leave every variable and bit alone. A repeated key
            // overwrites its earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    // A JSON null for any of the six keys ends the parse by throwing what Util.unexpectedNull
                    // returns.
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    linkType = stringAdapter.fromJson(reader)
                    if (linkType == null) {
                        throw Util.unexpectedNull("linkType", "linkType", reader)
                    }
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    backgroundColor = stringAdapter.fromJson(reader)
                    if (backgroundColor == null) {
                        throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                    }
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    schema = stringAdapter.fromJson(reader)
                    if (schema == null) {
                        throw Util.unexpectedNull("schema", "schema", reader)
                    }
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    link = stringAdapter.fromJson(reader)
                    if (link == null) {
                        throw Util.unexpectedNull("link", "link", reader)
                    }
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    textColor = stringAdapter.fromJson(reader)
                    if (textColor == null) {
                        throw Util.unexpectedNull("textColor", "textColor",
                            reader)
                    }
                    mask0 = mask0 and (32.inv())
                }
            }
        }
        reader.endObject()
        // -64 is -1 with its low six bits cleared, so this branch runs only when all six keys were
        // read. The non-null checks make the casts hold.
        if (mask0 == -64) {
            return BannerContentDto(
                text = text as String,
                linkType = linkType as String,
                backgroundColor = backgroundColor as String,
                schema = schema as String,
                link = link as String,
                textColor = textColor as String
            )
        }
        // If link (bit 16) is missing, mask0 ends as -64 or 16 = -48. That bit tells the Kotlin
        // defaults constructor to use link's declared default instead of the null passed for it.
        val localConstructor: Constructor<BannerContentDto> =
                this.constructorCache ?: BannerContentDto::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorCache = it }
        return localConstructor.newInstance(
            text,
            linkType,
            backgroundColor,
            schema,
            link,
            textColor,
            mask0,
            null
        )
    }

    /**
     * Rejects a null value instead of writing one, then emits the six keys in options order.
     */
    override fun toJson(writer: JsonWriter, value_: BannerContentDto?) {
        if (value_ === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("linkType")
        stringAdapter.toJson(writer, value_.linkType)
        writer.name("backgroundColor")
        stringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("schema")
        stringAdapter.toJson(writer, value_.schema)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("textColor")
        stringAdapter.toJson(writer, value_.textColor)
        writer.endObject()
    }
}
