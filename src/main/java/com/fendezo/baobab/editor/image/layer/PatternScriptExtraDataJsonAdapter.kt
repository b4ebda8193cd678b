/*
 * Reads and writes PatternScriptExtraData as a JSON object with three keys: an integer count, a
 * string-to-string map and a string-to-float map. Parsing collects each value into a nullable
 * local. It then builds an instance through the no-argument constructor and passes each found
 * value to its setter, so keys missing from the JSON leave the instance's defaults in place.
 * Writing emits all three keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PatternScriptExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PatternScriptExtraData>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so the when
     * branches 0, 1 and 2 must stay in step with this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("patternEmojiCount",
        "patternEmojiPaths", "stickerSliderValues")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "patternEmojiCount")

    private val stringMapAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "patternEmojiPaths")

    /**
     * The value type is the boxed Float because map values are objects; the primitive float class
     * would not describe a Map<String, Float>.
     */
    private val floatMapAdapter: JsonAdapter<Map<String, Float>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Float::class.javaObjectType), emptySet(), "stickerSliderValues")

    override fun fromJson(reader: JsonReader): PatternScriptExtraData {
        var patternEmojiCount: Int? = null
        var patternEmojiPaths: Map<String, String>? = null
        var stickerSliderValues: Map<String, Float>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for any of the three keys throws through Util.unexpectedNull instead
                // of being treated as an absent key.
                0 -> patternEmojiCount = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("patternEmojiCount", "patternEmojiCount", reader)
                1 -> patternEmojiPaths = this.stringMapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("patternEmojiPaths", "patternEmojiPaths", reader)
                2 -> stickerSliderValues = this.floatMapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickerSliderValues", "stickerSliderValues", reader)
                -1 -> {
                    // Names not in options are skipped together with their whole value, nested or
                    // not, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = PatternScriptExtraData()
        result.setPatternEmojiCount(patternEmojiCount ?: result.getPatternEmojiCount())
        // The parsed map is copied into a mutable map before reaching the setter; if the key was
        // absent, the getter's current value is passed back unchanged.
        result.setPatternEmojiPaths(patternEmojiPaths?.toMutableMap() ?: result.getPatternEmojiPaths())
        result.setStickerSliderValues(stickerSliderValues?.toMutableMap() ?: result.getStickerSliderValues())
        return result
    }

    override fun toJson(writer: JsonWriter, value_: PatternScriptExtraData?) {
        if (value_ == null) {
            // Null is refused here; a caller that needs null support wraps this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("patternEmojiCount")
        this.intAdapter.toJson(writer, value_.getPatternEmojiCount())
        writer.name("patternEmojiPaths")
        this.stringMapAdapter.toJson(writer, value_.getPatternEmojiPaths())
        writer.name("stickerSliderValues")
        this.floatMapAdapter.toJson(writer, value_.getStickerSliderValues())
        writer.endObject()
    }

    /**
     * 44 is the exact length of the result: 21 characters for the prefix, 22 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("PatternScriptExtraData").append(')')
    }
}
