/*
 * Converts TemplateInitExtraData to and from JSON with Moshi. fromJson requires layerType and
 * throws a missing-property error without it. isVip goes to the constructor, and menuFrom is set
 * afterwards only when present. toJson writes the three names in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TemplateInitExtraDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TemplateInitExtraData>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "layerType",
            "isVip",
            "menuFrom",
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isVip")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "menuFrom")

    @Volatile
    private var constructorRef: Constructor<TemplateInitExtraData>? = null

    override fun fromJson(reader: JsonReader): TemplateInitExtraData? {
        var layerType: String? = null
        var isVip: Boolean? = false
        var menuFrom: Int? = null
        // Only bit 1 is tracked, for isVip; layerType has no default, so its presence is checked
        // by null instead of by the mask.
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
                }

                1 -> {
                    isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                }
            }
        }
        reader.endObject()
        val result: TemplateInitExtraData
        // 0xfffffffd means isVip was read, so the primary constructor is called. Example:
        // {"layerType":"A"} leaves mask0 at -1, so the defaults constructor runs and sets isVip to
        // false.
        if (mask0 == 0xfffffffd.toInt()) {
            result = TemplateInitExtraData(
                layerType ?: throw Util.missingProperty("layerType", "layerType", reader),
                isVip as Boolean,
            )
        } else {
            // The defaults constructor is looked up by reflection once and cached in the volatile
            // field for later calls.
            val localConstructor = this.constructorRef
                ?: TemplateInitExtraData::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // layerType is checked here as well, because both branches need a non-null value
            // before construction.
            result = localConstructor.newInstance(
                layerType ?: throw Util.missingProperty("layerType", "layerType", reader),
                isVip,
                mask0,
                null,
            )
        }
        // menuFrom keeps its initialized value when the name was absent.
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TemplateInitExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * Capacity 43 is the exact result length: 21 prefix characters, 21 for the class name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TemplateInitExtraData").append(')')
    }
}
