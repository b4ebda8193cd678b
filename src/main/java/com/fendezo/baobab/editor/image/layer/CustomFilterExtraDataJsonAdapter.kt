/*
 * Reads and writes CustomFilterExtraData as a JSON object with Moshi. Because layerType and isVip
 * are constructor parameters with defaults, fromJson records in a bit mask which of them were
 * present. It then calls either the primary constructor or the Kotlin synthetic default-argument
 * constructor, which it finds by reflection. The remaining fields are assigned afterwards and fall
 * back to the values the constructor produced. toJson writes all six keys every time.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CustomFilterExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<CustomFilterExtraData>() {
    // Cached synthetic constructor that fills in default parameter values
    @Volatile
    private var constructorRef: Constructor<CustomFilterExtraData>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip", "contentId", "oid", "usedContents", "menuFrom")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isVip")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "contentId")
    private val stringArrayAdapter: JsonAdapter<Array<String>> = moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "usedContents")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CustomFilterExtraData" + ')'.toString()
    }

    override fun fromJson(reader: JsonReader): CustomFilterExtraData {
        // Starts as false, not null, because it is passed to a primitive boolean parameter of the
        // synthetic constructor, which cannot take null even when the mask selects the default.
        var isVip: Boolean? = false
        reader.beginObject()
        @Suppress("LocalVariableName")
        var _mask0 = -1
        // Tells an explicit "usedContents": null apart from an absent key, since the adapter
        // accepts null for this field.
        var usedContentsSet = false
        var layerType: String? = null
        var contentId: Long? = null
        var oid: String? = null
        var usedContents: Array<String>? = null
        var menuFrom: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    layerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                    _mask0 = _mask0 and 0x00000001.inv()
                }
                1 -> {
                    isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                    _mask0 = _mask0 and 0x00000002.inv()
                }
                2 -> {
                    contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                }
                3 -> {
                    oid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oid", "oid", reader)
                }
                4 -> {
                    usedContents = stringArrayAdapter.fromJson(reader)
                    usedContentsSet = true
                }
                5 -> {
                    menuFrom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, so this branch runs only when both layerType and
        // isVip were read. For example, with only isVip present the mask is -3, bit 0 stays set,
        // and the synthetic constructor substitutes LAYER_TYPE for the null layerType.
        val result = if (_mask0 == -4) {
            CustomFilterExtraData(layerType!!, isVip!!)
        } else {
            val anyConstructor: Constructor<CustomFilterExtraData> = this.constructorRef
                ?: CustomFilterExtraData::class.java.getDeclaredConstructor(String::class.java, Boolean::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that sets the synthetic constructor's
            // signature apart from the others.
            anyConstructor.newInstance(layerType, isVip, _mask0, null)
        }
        result.contentId = contentId ?: result.contentId
        result.oid = oid ?: result.oid
        // Assigned only when the key appeared, so an explicit null overwrites the value while an
        // absent key leaves the constructed one.
        if (usedContentsSet) { result.usedContents = usedContents }
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CustomFilterExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("contentId")
        longAdapter.toJson(writer, value_.contentId)
        writer.name("oid")
        stringAdapter.toJson(writer, value_.oid)
        writer.name("usedContents")
        stringArrayAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }
}
