/*
 * Converts PopupBannerItem to and from a JSON object through Moshi. fromJson matches each name in
 * the object against the options table and reads each known value with one of four shared adapters
 * into a local nullable. It then copies the locals onto a fresh PopupBannerItem, so absent keys
 * keep the class defaults. toJson writes all eleven fields in a fixed order, and adView is outside
 * both paths.
 */
package com.linecorp.sodacam.android.camera.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PopupBannerItemJsonAdapter(moshi: Moshi) : JsonAdapter<PopupBannerItem>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; inserting or moving a name means shifting the matching
     * branch numbers too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "bgColor",
        "alpha",
        "imageName",
        "location",
        "size",
        "repeat",
        "action",
        "scheme",
        "actionType",
        "nclick",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "alpha")

    /**
     * One adapter serves both location and size, since both are lists of Int.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "location"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "repeat")

    /**
     * Requires the reader to be at the start of an object. A key that appears twice keeps its last
     * value, and an explicit JSON null for any known key throws rather than falling back to the
     * default.
     */
    override fun fromJson(reader: JsonReader): PopupBannerItem {
        reader.beginObject()

        // Because a JSON null throws, a local that is still null after the loop can only mean the
        // key was absent, and the apply block below then keeps the default.
        var type: String? = null
        var bgColor: String? = null
        var alpha: Double? = null
        var imageName: String? = null
        var location: List<Int>? = null
        var size: List<Int>? = null
        var repeat: Boolean? = null
        var action: String? = null
        var scheme: String? = null
        var actionType: String? = null
        var nclick: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // Reading {"type": null} ends the parse here with an error naming the key and
                    // its JSON path, so one null key fails the whole item and any enclosing parse
                    // that reads it.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }

                1 -> {
                    bgColor = stringAdapter.fromJson(reader)
                    if (bgColor == null) {
                        throw Util.unexpectedNull("bgColor", "bgColor", reader)
                    }
                }

                2 -> {
                    alpha = doubleAdapter.fromJson(reader)
                    if (alpha == null) {
                        throw Util.unexpectedNull("alpha", "alpha", reader)
                    }
                }

                3 -> {
                    imageName = stringAdapter.fromJson(reader)
                    if (imageName == null) {
                        throw Util.unexpectedNull("imageName", "imageName", reader)
                    }
                }

                4 -> {
                    location = listOfIntAdapter.fromJson(reader)
                    if (location == null) {
                        throw Util.unexpectedNull("location", "location", reader)
                    }
                }

                5 -> {
                    size = listOfIntAdapter.fromJson(reader)
                    if (size == null) {
                        throw Util.unexpectedNull("size", "size", reader)
                    }
                }

                6 -> {
                    repeat = booleanAdapter.fromJson(reader)
                    if (repeat == null) {
                        throw Util.unexpectedNull("repeat", "repeat", reader)
                    }
                }

                7 -> {
                    action = stringAdapter.fromJson(reader)
                    if (action == null) {
                        throw Util.unexpectedNull("action", "action", reader)
                    }
                }

                8 -> {
                    scheme = stringAdapter.fromJson(reader)
                    if (scheme == null) {
                        throw Util.unexpectedNull("scheme", "scheme", reader)
                    }
                }

                9 -> {
                    actionType = stringAdapter.fromJson(reader)
                    if (actionType == null) {
                        throw Util.unexpectedNull("actionType", "actionType", reader)
                    }
                }

                10 -> {
                    nclick = stringAdapter.fromJson(reader)
                    if (nclick == null) {
                        throw Util.unexpectedNull("nclick", "nclick", reader)
                    }
                }
            }
        }

        // Consumes the closing brace; without it the caller's reader would still be positioned
        // inside this object.
        reader.endObject()
        // For example {"type":"GFP","alpha":0.5} yields type GFP and alpha 0.5, while location
        // stays [0, 0], repeat stays true and actionType stays internal.
        return PopupBannerItem().apply {
            this.type = type ?: this.type
            this.bgColor = bgColor ?: this.bgColor
            this.alpha = alpha ?: this.alpha
            this.imageName = imageName ?: this.imageName
            this.location = location ?: this.location
            this.size = size ?: this.size
            this.repeat = repeat ?: this.repeat
            this.action = action ?: this.action
            this.scheme = scheme ?: this.scheme
            this.actionType = actionType ?: this.actionType
            this.nclick = nclick ?: this.nclick
        }
    }

    /**
     * Always emits every key, including empty strings and an empty size list, so the output never
     * omits a field; a null item throws, so writing a nullable item needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PopupBannerItem?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("bgColor")
        stringAdapter.toJson(writer, value_.bgColor)
        writer.name("alpha")
        doubleAdapter.toJson(writer, value_.alpha)
        writer.name("imageName")
        stringAdapter.toJson(writer, value_.imageName)
        writer.name("location")
        listOfIntAdapter.toJson(writer, value_.location)
        writer.name("size")
        listOfIntAdapter.toJson(writer, value_.size)
        writer.name("repeat")
        booleanAdapter.toJson(writer, value_.repeat)
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("scheme")
        stringAdapter.toJson(writer, value_.scheme)
        writer.name("actionType")
        stringAdapter.toJson(writer, value_.actionType)
        writer.name("nclick")
        stringAdapter.toJson(writer, value_.nclick)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PopupBannerItem)"
    }
}
