/*
 * Converts SpringOptionIntermediate objects to and from JSON objects with twelve keys. It uses one
 * Moshi adapter for strings, one for boxed Int, one for boxed Float and one for
 * String-to-MultiStrokeColorAlphaIntermediate maps. fromJson collects each key into a local and
 * then builds the object in one of two ways: through the primary constructor when every defaulted
 * parameter was present, or else through Kotlin's synthetic defaults constructor, found by
 * reflection and cached in constructorRef. The map values f and multiColor are not constructor
 * arguments; they are assigned as properties afterwards, and only when their keys appeared.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * JSON adapter for SpringOptionIntermediate
 */
class TextStickerExtraData_SpringOptionIntermediateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextStickerExtraData.SpringOptionIntermediate>() {

    /**
     * The index of a name in this list is what selectName returns, so the numbered branches in
     * fromJson depend on this order; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "a", "b", "c", "d", "e",
        "layerOid", "editableType", "color", "alpha", "font",
        "f", "multiColor"
    )

    /**
     * One adapter per value type, shared by every key of that type; the last argument only names
     * the property the lookup is for.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "a")
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "c")
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "d")

    /**
     * Types.newParameterizedType builds the full Map<String, MultiStrokeColorAlphaIntermediate>
     * type, so Moshi resolves an adapter for the map values; f and multiColor share this adapter.
     */
    private val mapAdapter: JsonAdapter<Map<String, MultiStrokeColorAlphaIntermediate>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            MultiStrokeColorAlphaIntermediate::class.java
        ),
        emptySet(),
        "f"
    )

    @Volatile
    private var constructorRef: Constructor<TextStickerExtraData.SpringOptionIntermediate>? = null

    override fun fromJson(reader: JsonReader): TextStickerExtraData.SpringOptionIntermediate {
        var a: String? = null
        var b: String? = null
        var c: Int? = null
        var d: Float? = null
        var e: String? = null
        var layerOid: String? = null
        var editableType: String? = null
        var color: Int? = null
        var alpha: Float? = null
        var font: String? = null
        var f: Map<String, MultiStrokeColorAlphaIntermediate>? = null
        var multiColor: Map<String, MultiStrokeColorAlphaIntermediate>? = null

        var fSet = false
        var multiColorSet = false

        // Starts with every bit set. Reading a defaulted constructor parameter clears the bit at
        // that parameter's position. By Kotlin's convention, the synthetic constructor uses the
        // declared default for each parameter whose bit is still set.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1 for a key not in options, so both the name and its
                    // whole value are consumed and dropped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    a = stringAdapter.fromJson(reader)
                }
                1 -> {
                    b = stringAdapter.fromJson(reader)
                }
                2 -> {
                    c = intAdapter.fromJson(reader)
                    // c is constructor parameter 2, hence bit 0x4; the other defaulted fields
                    // below clear the bit matching their own position.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    d = floatAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    e = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    layerOid = stringAdapter.fromJson(reader)
                }
                6 -> {
                    editableType = stringAdapter.fromJson(reader)
                }
                7 -> {
                    color = intAdapter.fromJson(reader)
                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    alpha = floatAdapter.fromJson(reader)
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    font = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
                10 -> {
                    // f and multiColor only record that their key was present, because they are
                    // assigned after construction rather than passed in.
                    f = mapAdapter.fromJson(reader)
                    fSet = true
                }
                11 -> {
                    multiColor = mapAdapter.fromJson(reader)
                    multiColorSet = true
                }
            }
        }
        reader.endObject()

        // -925 is -1 with bits 0x4, 0x8, 0x10, 0x80, 0x100 and 0x200 cleared (4+8+16+128+256+512 =
        // 924). This means c, d, e, color, alpha and font were all read, so the plain constructor
        // can be called directly.
        val result = if (mask != -925) {
            // Looks up the synthetic constructor: the ten declared parameter types, then the
            // primitive int mask and the marker type, storing it in constructorRef.
            val localConstructor: Constructor<TextStickerExtraData.SpringOptionIntermediate>? = constructorRef ?:
                TextStickerExtraData.SpringOptionIntermediate::class
                    .java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Float::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Float::class.javaObjectType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }

            // The mask goes in the int slot, and null goes in the marker slot.
            localConstructor!!.newInstance(
                a, b, c, d, e, layerOid, editableType, color, alpha, font, mask, null
            )
        } else {
            TextStickerExtraData.SpringOptionIntermediate(
                a, b, c, d, e, layerOid, editableType, color, alpha, font
            )
        }

        // Assigned only when the key appeared, so an absent key keeps whatever the new object
        // already holds, while an explicit JSON null sets null.
        if (fSet) {
            result.f = f
        }

        if (multiColorSet) {
            result.multiColor = multiColor
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: TextStickerExtraData.SpringOptionIntermediate?) {
        // A null top-level value is rejected here; null output requires wrapping the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes a name and value for each of the twelve properties in the same order as options;
        // how null values come out depends on the writer's null setting.
        writer.beginObject()
        writer.name("a")
        stringAdapter.toJson(writer, value.a)
        writer.name("b")
        stringAdapter.toJson(writer, value.b)
        writer.name("c")
        intAdapter.toJson(writer, value.c)
        writer.name("d")
        floatAdapter.toJson(writer, value.d)
        writer.name("e")
        stringAdapter.toJson(writer, value.e)
        writer.name("layerOid")
        stringAdapter.toJson(writer, value.layerOid)
        writer.name("editableType")
        stringAdapter.toJson(writer, value.editableType)
        writer.name("color")
        intAdapter.toJson(writer, value.color)
        writer.name("alpha")
        floatAdapter.toJson(writer, value.alpha)
        writer.name("font")
        stringAdapter.toJson(writer, value.font)
        writer.name("f")
        mapAdapter.toJson(writer, value.f as Map<String, MultiStrokeColorAlphaIntermediate>?)
        writer.name("multiColor")
        mapAdapter.toJson(writer, value.multiColor as Map<String, MultiStrokeColorAlphaIntermediate>?)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 67 is the exact length of the result: 21 for the prefix, 45 for the type
        // name and 1 for the closing parenthesis.
        return buildString(67) {
            append("GeneratedJsonAdapter(").append("TextStickerExtraData.SpringOptionIntermediate").append(')')
        }
    }
}
