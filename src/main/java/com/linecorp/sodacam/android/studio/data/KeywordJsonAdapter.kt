/*
 * Converts between JSON objects and Keyword with Moshi. fromJson reads id, keyword and thumbnail
 * and clears one mask bit for each key it finds. When all three keys are present it calls the
 * primary constructor. Otherwise it passes the mask to a defaulting constructor, which it looks up
 * by reflection once and caches. toJson writes all three keys in order and rejects a null value.
 */
package com.linecorp.sodacam.android.studio.data

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class KeywordJsonAdapter(moshi: Moshi) : JsonAdapter<Keyword>() {
    /**
     * Positions 0, 1 and 2 here match the when branches in fromJson and the mask bits 1, 2 and 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "keyword", "thumbnail")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * Both keyword and thumbnail are read and written through this single String adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "keyword")

    /**
     * Volatile so that a constructor cached by one thread is seen by the others.
     */
    @Volatile
    private var constructor: Constructor<Keyword>? = null

    override fun fromJson(reader: JsonReader): Keyword {
        // The local starts at 0, but the class default is -1: when id is missing, bit 0 stays set
        // and the constructor uses -1, not this 0.
        var id: Long = 0L
        var keyword: String? = null
        var thumbnail: String? = null
        // Each property read clears its bit; -8 means every property was present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // A JSON null throws here rather than becoming the empty-string default.
                    keyword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyword",
                        "keyword", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    thumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnail",
                        "thumbnail", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -8) {
            return Keyword(
                id = id,
                keyword = keyword!!,
                thumbnail = thumbnail!!
            )
        } else {
            // Missing properties: use the synthetic constructor that applies defaults.
            @Suppress("UNCHECKED_CAST") val constructor = this.constructor ?: Keyword::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            // For example, JSON without thumbnail leaves -1 and not 1 and not 2 = -4; bit 2 is
            // still set, so thumbnail becomes "" while the null passed for it is not used.
            return constructor.newInstance(
                id,
                keyword,
                thumbnail,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Keyword?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)

        writer.name("keyword")
        stringAdapter.toJson(writer, value_.keyword)

        writer.name("thumbnail")
        stringAdapter.toJson(writer, value_.thumbnail)

        writer.endObject()
    }

    /**
     * The capacity of 29 is the exact length of the returned text.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Keyword").append(')')
    }
}
