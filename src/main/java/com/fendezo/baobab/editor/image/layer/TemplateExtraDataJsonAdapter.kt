/*
 * Converts TemplateExtraData to and from JSON with Moshi, using string, boolean, long and int
 * adapters obtained once from the Moshi instance. fromJson passes layerType and isVip to a
 * constructor, then sets categoryId, contentId and menuFrom only when they appear. toJson writes
 * all five names in a fixed order. A defaults constructor, found by reflection and cached, is used
 * when either constructor argument is missing.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TemplateExtraDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TemplateExtraData>() {
    /**
     * Positions here are the indices selectName returns, and they match the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "layerType",
            "isVip",
            "categoryId",
            "contentId",
            "menuFrom",
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isVip")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "categoryId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "menuFrom")

    @Volatile
    private var constructorRef: Constructor<TemplateExtraData>? = null

    override fun fromJson(reader: JsonReader): TemplateExtraData? {
        var layerType: String? = null
        // isVip starts false so a real boolean reaches the constructor even when the name is
        // absent.
        var isVip: Boolean? = false
        var categoryId: Long? = null
        var contentId: Long? = null
        var menuFrom: Int? = null
        // Each cleared bit marks a constructor argument that was read: bit 0 for layerType, bit 1
        // for isVip.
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
                    categoryId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId", "categoryId", reader)
                }

                3 -> {
                    contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                }

                4 -> {
                    menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                }
            }
        }
        reader.endObject()
        val result: TemplateExtraData
        // mask0 equals 0xfffffffc only when both arguments were read. Example: an object holding
        // just contentId leaves mask0 at -1, so the defaults constructor gives layerType
        // "TEMPLATE" and isVip false.
        if (mask0 == 0xfffffffc.toInt()) {
            result = TemplateExtraData(
                layerType as String,
                isVip as Boolean,
            )
        } else {
            val localConstructor = this.constructorRef
                ?: TemplateExtraData::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            result = localConstructor.newInstance(layerType, isVip, mask0, null)
        }
        // A missing name leaves the property at its initialized value, which is -1 for both ids.
        result.categoryId = categoryId ?: result.categoryId
        result.contentId = contentId ?: result.contentId
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TemplateExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("categoryId")
        longAdapter.toJson(writer, value_.categoryId)
        writer.name("contentId")
        longAdapter.toJson(writer, value_.contentId)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * Capacity 39 matches the result exactly: 21 prefix characters, 17 for the class name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TemplateExtraData").append(')')
    }
}
