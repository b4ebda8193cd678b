/*
 * Reads and writes PatternExtraData as a JSON object with six keys. layerType and isVip are
 * constructor parameters with defaults, so fromJson records in a bit mask which of them were seen.
 * It then either calls the constructor directly or calls, by reflection, the Kotlin
 * default-argument constructor, which fills in the missing ones. The three nullable strings are
 * applied through setters only when their key was present, and menuFrom is assigned last. The
 * reflected constructor is looked up once and then cached.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PatternExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<PatternExtraData>() {
    /**
     * Volatile so that a constructor cached by one thread is visible to others; two threads racing
     * at first use only repeat the same lookup.
     */
    @Volatile
    private var constructor: Constructor<PatternExtraData>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip", "extra", "path", "scriptExtra", "menuFrom")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isVip")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "extra")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "menuFrom")

    override fun fromJson(reader: JsonReader): PatternExtraData {
        var layerType: String? = null
        // Starts as false rather than null because it is passed to the primitive boolean parameter
        // of the reflected constructor even when the key is absent, and a null could not be
        // unboxed there.
        var isVip: Boolean? = false
        var extra: String? = null
        var path: String? = null
        var scriptExtra: String? = null
        var menuFrom: Int? = null

        // All bits set means every constructor parameter still needs its default; bit 0 stands for
        // layerType and bit 1 for isVip.
        var mask = -1
        reader.beginObject()
        // These flags tell an explicit JSON null apart from an absent key, so an explicit null is
        // still applied to the new object.
        var extraAlreadyRead = false
        var pathAlreadyRead = false
        var scriptExtraAlreadyRead = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    layerType = stringAdapter.fromJson(reader)
                    if (layerType == null) {
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                    }
                    // Clearing bit 0 marks layerType as supplied, so its default is not used.
                    mask = mask and 1.inv()
                }
                1 -> {
                    isVip = booleanAdapter.fromJson(reader)
                    if (isVip == null) {
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                    }
                    mask = mask and 2.inv()
                }
                2 -> {
                    extra = nullableStringAdapter.fromJson(reader)
                    extraAlreadyRead = true
                }
                3 -> {
                    path = nullableStringAdapter.fromJson(reader)
                    pathAlreadyRead = true
                }
                4 -> {
                    scriptExtra = nullableStringAdapter.fromJson(reader)
                    scriptExtraAlreadyRead = true
                }
                5 -> {
                    menuFrom = intAdapter.fromJson(reader)
                    if (menuFrom == null) {
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                    }
                }
            }
        }
        reader.endObject()
        // -4 has bits 0 and 1 cleared, meaning both keys were read. With only isVip read, the mask
        // is -3 and bit 0 stays set, so the default-argument constructor substitutes "BG_FRAME"
        // for the null layerType.
        var result = if (mask == -4) {
            PatternExtraData(layerType!!, isVip!!)
        } else {
            val localConstructor: Constructor<PatternExtraData>? = constructor
            if (localConstructor == null) {
                constructor = PatternExtraData::class.java.getDeclaredConstructor(
                    String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            }
            // The arguments follow the default-argument constructor's layout: the declared
            // parameters, then the mask of parameters to default, then a null marker argument.
            constructor!!.newInstance(layerType, isVip, mask, null)
        }
        if (extraAlreadyRead) {
            result.setExtra(extra)
        }
        if (pathAlreadyRead) {
            result.setPath(path)
        }
        if (scriptExtraAlreadyRead) {
            result.setScriptExtra(scriptExtra)
        }
        // menuFrom is not a constructor parameter, so it is assigned afterwards; an absent key
        // keeps the value the new object already holds.
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value_: PatternExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerType")
        // All six keys are written in a fixed order; extra, path and scriptExtra go through the
        // nullable adapter, so a null value is accepted for them.
        stringAdapter.toJson(writer, value_.getLayerType())

        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)

        writer.name("extra")
        nullableStringAdapter.toJson(writer, value_.getExtra())

        writer.name("path")
        nullableStringAdapter.toJson(writer, value_.getPath())

        writer.name("scriptExtra")
        nullableStringAdapter.toJson(writer, value_.getScriptExtra())

        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(38)
        sb.append("GeneratedJsonAdapter(").append("PatternExtraData").append(')')
        return sb.toString()
    }
}
