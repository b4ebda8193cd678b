/*
 * Converts RelightExtraData to and from a JSON object with Moshi. fromJson walks the object once,
 * matching each key by its index in the options table and holding each value in a local. After the
 * closing brace it copies those locals onto a freshly built default instance, so absent keys keep
 * the class defaults. toJson writes all seven keys in one fixed order, using member adapters built
 * once in the constructor.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class RelightExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<RelightExtraData>() {

    /**
     * Positions here are the indices selectName returns in fromJson, so reordering this list means
     * renumbering the when branches; the first key is the plural colorSliderValues while the
     * property it fills is colorSliderValue.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("colorSliderValues",
        "contentId", "isVip", "layerType", "sliderValues", "usedContents", "menuFrom")

    /**
     * Serves both slider lists, since colorSliderValues and sliderValues have the same element
     * type.
     */
    private val sliderValuesAdapter: JsonAdapter<List<SliderValue>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SliderValue::class.java),
        emptySet(), "colorSliderValue"
    )

    private val contentIdAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "contentId"
    )

    private val isVipAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "isVip")
    private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "layerType"
    )
    /**
     * Typed nullable because usedContents is the one field whose explicit JSON null is accepted
     * rather than rejected.
     */
    private val usedContentsAdapter: JsonAdapter<LongArray?> = moshi.adapter(
        LongArray::class.java,
        emptySet(), "usedContents"
    )
    private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "menuFrom"
    )

    override fun toString(): String {
        // Capacity 38 is the exact length of the result: 21 for the prefix, 16 for the class name,
        // 1 for the parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("RelightExtraData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RelightExtraData {
        var sliderValues: List<SliderValue>? = null
        var colorSliderValues: List<SliderValue>? = null
        var contentId: String? = null
        var isVip: Boolean? = null
        var layerType: String? = null
        var usedContents: LongArray? = null
        var menuFrom: Int? = null
        // Tells an explicit null apart from an absent key, since usedContents itself may be null
        // after reading.
        var usedContentsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for this or any other non-null field throws through
                    // Util.unexpectedNull, naming both the property and the JSON key.
                    colorSliderValues = sliderValuesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("colorSliderValue", "colorSliderValues", reader)
                }
                1 -> {
                    contentId = contentIdAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("contentId", "contentId", reader)
                }
                2 -> {
                    isVip = isVipAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isVip", "isVip", reader)
                }
                3 -> {
                    layerType = layerTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("layerType", "layerType", reader)
                }
                4 -> {
                    sliderValues = sliderValuesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("sliderValues", "sliderValues", reader)
                }
                5 -> {
                    usedContents = usedContentsAdapter.fromJson(reader)
                    usedContentsSet = true
                }
                6 -> {
                    menuFrom = menuFromAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("menuFrom", "menuFrom", reader)
                }
                -1 -> {
                    // Unknown keys yield -1; both name and value are consumed so the loop stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each field falls back to the value the no-arg constructor set, so a payload holding only
        // isVip changes just that field.
        return RelightExtraData().also { data ->
            data.colorSliderValue  = colorSliderValues ?: data.colorSliderValue
            data.contentId         = contentId ?: data.contentId
            data.isVip             = isVip ?: data.isVip
            data.layerType         = layerType ?: data.layerType
            data.sliderValues      = sliderValues ?: data.sliderValues
            // Overwritten only when the key appeared, which lets a JSON null clear the default but
            // leaves it untouched when the key is missing.
            if (usedContentsSet) {
                data.usedContents = usedContents
            }
            data.menuFrom = menuFrom ?: data.menuFrom
        }
    }



    override fun toJson(writer: JsonWriter, value_: RelightExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("colorSliderValues")
        sliderValuesAdapter.toJson(writer, value_.colorSliderValue)
        writer.name("contentId")
        contentIdAdapter.toJson(writer, value_.contentId)
        writer.name("isVip")
        isVipAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        layerTypeAdapter.toJson(writer, value_.layerType)
        writer.name("sliderValues")
        sliderValuesAdapter.toJson(writer, value_.sliderValues)
        writer.name("usedContents")
        usedContentsAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        menuFromAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }
}
