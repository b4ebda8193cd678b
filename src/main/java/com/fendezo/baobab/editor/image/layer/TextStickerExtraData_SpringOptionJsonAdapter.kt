/*
 * Converts SpringOption objects to and from JSON with keys layerOid, editableType, color, alpha,
 * font and multiColor. layerOid and editableType are required: an explicit null throws while
 * reading, and a missing key throws when the object is built. color, alpha and font are defaulted
 * constructor parameters tracked in a bitmask, which selects either the primary constructor or
 * Kotlin's synthetic defaults constructor cached in constructorRef. multiColor, a map of
 * MultiStrokeColor values, is set as a property after construction, only when its key appeared.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import unnamed.MultiStrokeColor

/**
 * JSON adapter for SpringOption
 */
class TextStickerExtraData_SpringOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextStickerExtraData.SpringOption>() {

    /**
     * selectName returns the index in this list, which the numbered branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "layerOid", "editableType", "color", "alpha", "font", "multiColor"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerOid")
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "color")
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "alpha")
    /**
     * A separate String adapter for font, the one nullable string, kept apart from the adapter
     * used for the two required keys.
     */
    private val fontAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "font")

    private val multiColorAdapter: JsonAdapter<Map<String, MultiStrokeColor>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            MultiStrokeColor::class.java
        ),
        emptySet(),
        "multiColor"
    )

    @Volatile
    private var constructorRef: Constructor<TextStickerExtraData.SpringOption>? = null

    override fun fromJson(reader: JsonReader): TextStickerExtraData.SpringOption {
        var layerOid: String? = null
        var editableType: String? = null
        var color: Int? = null
        var alpha: Float? = null
        var font: String? = null
        var multiColor: Map<String, MultiStrokeColor>? = null

        var multiColorSet = false

        // Every bit starts set. Reading color, alpha or font clears the bit at its constructor
        // position (2, 3 or 4), and any bit left set makes the synthetic constructor apply that
        // parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails immediately through unexpectedNull, which names the
                    // property and the key. layerOid has no mask bit because it takes no default.
                    layerOid = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("layerOid", "layerOid", reader)
                }
                1 -> {
                    editableType = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("editableType", "editableType", reader)
                }
                2 -> {
                    color = intAdapter.fromJson(reader)
                    // color is parameter 2, so bit 0x4 is cleared; alpha and font follow with 0x8
                    // and 0x10.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    alpha = floatAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    font = fontAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    // Only presence is recorded, because multiColor is assigned after the object
                    // is built.
                    multiColor = multiColorAdapter.fromJson(reader)
                    multiColorSet = true
                }
            }
        }
        reader.endObject()

        // -29 is -1 with 0x4, 0x8 and 0x10 cleared (4+8+16 = 28), meaning color, alpha and font
        // were all read. If any is missing its bit stays set, and the synthetic constructor
        // supplies the default. For example, with only color present the mask is -5.
        val result = if (mask != -29) {
            // Caches the synthetic constructor, whose signature is the five declared parameter
            // types followed by the int mask and the marker type.
            val localConstructor: Constructor<TextStickerExtraData.SpringOption>? = constructorRef ?:
                TextStickerExtraData.SpringOption::class
                    .java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Float::class.javaObjectType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }

            // Required values are checked again here: missingProperty reports a key that never
            // appeared, as opposed to unexpectedNull, which reports one present with null.
            localConstructor!!.newInstance(
                layerOid ?: throw Util.missingProperty("layerOid", "layerOid", reader),
                editableType ?: throw Util.missingProperty("editableType", "editableType", reader),
                color,
                alpha,
                font,
                mask,
                null
            )
        } else {
            TextStickerExtraData.SpringOption(
                layerOid ?: throw Util.missingProperty("layerOid", "layerOid", reader),
                editableType ?: throw Util.missingProperty("editableType", "editableType", reader),
                color,
                alpha,
                font
            )
        }

        // Assigned only when the key appeared, so an absent key leaves the object's own value,
        // while an explicit null is copied in.
        if (multiColorSet) {
            result.multiColor = multiColor
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: TextStickerExtraData.SpringOption?) {
        // Null top-level values are rejected; use nullSafe() to allow them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all six names in options order, each followed by its value through the matching
        // adapter.
        writer.beginObject()
        writer.name("layerOid")
        stringAdapter.toJson(writer, value.layerOid)
        writer.name("editableType")
        stringAdapter.toJson(writer, value.editableType)
        writer.name("color")
        intAdapter.toJson(writer, value.color)
        writer.name("alpha")
        floatAdapter.toJson(writer, value.alpha)
        writer.name("font")
        fontAdapter.toJson(writer, value.font)
        writer.name("multiColor")
        multiColorAdapter.toJson(writer, value.multiColor as Map<String, MultiStrokeColor>?)
        writer.endObject()
    }

    override fun toString(): String {
        // 55 is the exact length: 21 for the prefix, 33 for the type name, and 1 for the
        // parenthesis.
        return buildString(55) {
            append("GeneratedJsonAdapter(").append("TextStickerExtraData.SpringOption").append(')')
        }
    }
}
