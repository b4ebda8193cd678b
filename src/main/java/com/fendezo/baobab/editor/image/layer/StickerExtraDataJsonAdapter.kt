/*
 * Converts StickerExtraData to and from JSON with Moshi, handing each value to a per-type adapter
 * fetched once from the Moshi instance. fromJson reads names in any order. It builds the object
 * through its constructor from layerType and isVip, then overwrites only the body properties that
 * appeared in the input. toJson writes all eight names in a fixed order. A defaults constructor,
 * found by reflection and cached across calls, is used whenever a constructor argument is absent.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StickerExtraDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StickerExtraData>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "layerType",
            "isVip",
            "categoryId",
            "contentId",
            "strokeType",
            "usedContents",
            "usedCutout",
            "menuFrom",
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isVip")

    private val stringArrayAdapter: JsonAdapter<Array<String>?> =
        moshi.adapter(
            Types.arrayOf(String::class.java),
            emptySet(),
            "usedContents",
        )

    private val listAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "usedCutout",
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "menuFrom")

    @Volatile
    private var constructorRef: Constructor<StickerExtraData>? = null

    override fun fromJson(reader: JsonReader): StickerExtraData? {
        var layerType: String? = null
        // Starts as false so the defaults-constructor branch passes a real boolean even when the
        // name is absent; the mask then tells the constructor to use its own default instead.
        var isVip: Boolean? = false
        var categoryId: String? = null
        var contentId: String? = null
        var strokeType: String? = null
        var usedContents: Array<String>? = null
        var usedContentsSet = false
        var usedCutout: List<String>? = null
        var menuFrom: Int? = null
        // Bit mask of constructor parameters still missing: all bits start set, and bit 0
        // (layerType) or bit 1 (isVip) is cleared when that name is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    layerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    categoryId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId", "categoryId", reader)
                }

                3 -> {
                    contentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                }

                4 -> {
                    strokeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokeType", "strokeType", reader)
                }

                5 -> {
                    // A null value is accepted here, so presence is tracked separately.
                    usedContents = stringArrayAdapter.fromJson(reader)
                    usedContentsSet = true
                }

                6 -> {
                    usedCutout = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("usedCutout", "usedCutout", reader)
                }

                7 -> {
                    menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                }
            }
        }
        reader.endObject()
        val result: StickerExtraData
        // Both bits cleared means both arguments were read, so the primary constructor is called
        // directly. Example: if only isVip is present, mask0 stays at 0xfffffffd, the else branch
        // runs, and bit 0 makes the constructor default layerType.
        if (mask0 == 0xfffffffc.toInt()) {
            result = StickerExtraData(
                layerType as String,
                isVip as Boolean,
            )
        } else {
            val localConstructor = this.constructorRef
                ?: StickerExtraData::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter of the defaults constructor.
            result = localConstructor.newInstance(layerType, isVip, mask0, null)
        }
        // Each body property keeps its initialized value unless its name was present with a
        // non-null value.
        result.categoryId = categoryId ?: result.categoryId
        result.contentId = contentId ?: result.contentId
        result.strokeType = strokeType ?: result.strokeType
        // Checked by flag rather than by null, so an explicit null in the JSON clears usedContents
        // while an absent name keeps its default.
        if (usedContentsSet) {
            result.usedContents = usedContents
        }
        result.usedCutout = usedCutout ?: result.usedCutout
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value_: StickerExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written in a fixed order, whether or not it differs from its default.
        writer.beginObject()
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("categoryId")
        stringAdapter.toJson(writer, value_.categoryId)
        writer.name("contentId")
        stringAdapter.toJson(writer, value_.contentId)
        writer.name("strokeType")
        stringAdapter.toJson(writer, value_.strokeType)
        writer.name("usedContents")
        stringArrayAdapter.toJson(writer, value_.usedContents)
        writer.name("usedCutout")
        listAdapter.toJson(writer, value_.usedCutout)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * Capacity 38 is the exact length of the result: 21 characters of prefix, 16 for the class
     * name and one closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("StickerExtraData").append(')')
    }
}
