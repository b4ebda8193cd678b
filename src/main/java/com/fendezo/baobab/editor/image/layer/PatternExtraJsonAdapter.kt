/*
 * Converts PatternExtra to and from a JSON object holding its seven properties. Four Moshi
 * adapters are built once: one for strings, one for booleans, one shared by the two
 * string-to-string maps, and one for the map of string lists, whose type is assembled with
 * Types.newParameterizedType. fromJson collects each value into a nullable local, then creates a
 * PatternExtra and copies each local in through its setter, falling back to the value the fresh
 * object already holds. toJson writes all seven properties, including the emoji maps that
 * PatternExtra leaves out of equality.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PatternExtraJsonAdapter(moshi: Moshi) : JsonAdapter<PatternExtra>() {
    /**
     * The when branches in fromJson depend on this order, from 0 for categoryId through 6 for
     * uuid; index 4 is patternEmojiUsedCutout and 5 is patternEmojiUsedStroke, which differs from
     * the order of the locals.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categoryId", "contentId", "isScheme", "patternEmojiContents", "patternEmojiUsedCutout", "patternEmojiUsedStroke", "uuid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "categoryId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isScheme")

    /**
     * Serves both patternEmojiContents and patternEmojiUsedStroke, since both have the type map of
     * string to string.
     */
    private val stringMapAdapter: JsonAdapter<MutableMap<String, String>> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java), emptySet(), "patternEmojiContents")

    /**
     * The value type is itself parameterized, so a JSON value such as {"a":["x","y"]} is read as a
     * map from "a" to a list of two strings.
     */
    private val stringListMapAdapter: JsonAdapter<MutableMap<String, MutableList<String>>> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, Types.newParameterizedType(MutableList::class.java, String::class.java)), emptySet(), "patternEmojiUsedCutout")

    override fun fromJson(reader: JsonReader): PatternExtra {
        var categoryId: String? = null
        var contentId: String? = null
        var isScheme: Boolean? = null
        var patternEmojiContents: MutableMap<String, String>? = null
        var patternEmojiUsedStroke: MutableMap<String, String>? = null
        var patternEmojiUsedCutout: MutableMap<String, MutableList<String>>? = null
        var uuid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unrecognized keys are skipped together with their values, so extra fields do
                    // not fail decoding.
                    reader.skipValue()
                }
                0 -> {
                    categoryId = stringAdapter.fromJson(reader)
                    // A key present with a value that decodes to null raises an exception naming
                    // the field; only a missing key falls back to the default.
                    if (categoryId == null) {
                        throw Util.unexpectedNull("categoryId", "categoryId", reader)
                    }
                }
                1 -> {
                    contentId = stringAdapter.fromJson(reader)
                    if (contentId == null) {
                        throw Util.unexpectedNull("contentId", "contentId", reader)
                    }
                }
                2 -> {
                    isScheme = booleanAdapter.fromJson(reader)
                    if (isScheme == null) {
                        throw Util.unexpectedNull("isScheme", "isScheme", reader)
                    }
                }
                3 -> {
                    patternEmojiContents = stringMapAdapter.fromJson(reader)
                    if (patternEmojiContents == null) {
                        throw Util.unexpectedNull("patternEmojiContents", "patternEmojiContents", reader)
                    }
                }
                4 -> {
                    patternEmojiUsedCutout = stringListMapAdapter.fromJson(reader)
                    if (patternEmojiUsedCutout == null) {
                        throw Util.unexpectedNull("patternEmojiUsedCutout", "patternEmojiUsedCutout", reader)
                    }
                }
                5 -> {
                    patternEmojiUsedStroke = stringMapAdapter.fromJson(reader)
                    if (patternEmojiUsedStroke == null) {
                        throw Util.unexpectedNull("patternEmojiUsedStroke", "patternEmojiUsedStroke", reader)
                    }
                }
                6 -> {
                    uuid = stringAdapter.fromJson(reader)
                    if (uuid == null) {
                        throw Util.unexpectedNull("uuid", "uuid", reader)
                    }
                }
            }
        }
        reader.endObject()
        // With input {"uuid":"u1"}, the result has uuid u1, empty categoryId and contentId,
        // isScheme false and three empty maps, which are the defaults of a fresh PatternExtra.
        var result = PatternExtra()
        result.setCategoryId(categoryId ?: result.getCategoryId())
        result.setContentId(contentId ?: result.getContentId())
        result.setIsScheme(isScheme ?: result.isScheme())
        result.setPatternEmojiContents(patternEmojiContents ?: result.getPatternEmojiContents())
        result.setPatternEmojiUsedCutout(patternEmojiUsedCutout ?: result.getPatternEmojiUsedCutout())
        result.setPatternEmojiUsedStroke(patternEmojiUsedStroke ?: result.getPatternEmojiUsedStroke())
        result.setUuid(uuid ?: result.getUuid())
        return result
    }

    override fun toJson(writer: JsonWriter, value_: PatternExtra?) {
        if (value_ == null) {
            // Null is refused here; the adapter must be wrapped with nullSafe() to write JSON
            // null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categoryId")
        stringAdapter.toJson(writer, value_.getCategoryId())

        writer.name("contentId")
        stringAdapter.toJson(writer, value_.getContentId())

        writer.name("isScheme")
        booleanAdapter.toJson(writer, value_.isScheme())

        writer.name("patternEmojiContents")
        stringMapAdapter.toJson(writer, value_.getPatternEmojiContents())

        writer.name("patternEmojiUsedCutout")
        stringListMapAdapter.toJson(writer, value_.getPatternEmojiUsedCutout())

        writer.name("patternEmojiUsedStroke")
        stringMapAdapter.toJson(writer, value_.getPatternEmojiUsedStroke())

        writer.name("uuid")
        stringAdapter.toJson(writer, value_.getUuid())
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact length of the resulting text: 22 characters of wrapper plus the
        // 12-character class name.
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("PatternExtra").append(')')
        return sb.toString()
    }
}
