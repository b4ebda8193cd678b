package com.linecorp.sodacam.android.camera.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Maps PopupBannerItem to and from a flat JSON object with the eleven keys in options. adView is
 * never part of it.
 */
class PopupBannerItemJsonAdapter(moshi: Moshi) : JsonAdapter<PopupBannerItem>() {

    /**
     * Order matters because fromJson's when branches use each name's index here (type 0 through
     * nclick 10). Reordering or inserting a name shifts every branch.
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

    /**
     * One String adapter serves all seven string fields. The "type" argument only names it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "alpha")

    /**
     * The element type is boxed Integer to match List<Int>. Both location and size share this
     * adapter.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "location"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "repeat")

    override fun fromJson(reader: JsonReader): PopupBannerItem {
        reader.m()

        // A null local means the key was absent, so the default is kept. Each branch throws when a
        // present key decodes to null, so explicit JSON null fails instead of falling back.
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

        // A key repeated in the object is read each time, and the last value wins.
        while (reader.f0()) {
            when (reader.u0(options)) {
                -1 -> {
                    reader.y0()
                    reader.z0()
                }

                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.w("type", "type", reader)
                    }
                }

                1 -> {
                    bgColor = stringAdapter.fromJson(reader)
                    if (bgColor == null) {
                        throw Util.w("bgColor", "bgColor", reader)
                    }
                }

                2 -> {
                    alpha = doubleAdapter.fromJson(reader)
                    if (alpha == null) {
                        throw Util.w("alpha", "alpha", reader)
                    }
                }

                3 -> {
                    imageName = stringAdapter.fromJson(reader)
                    if (imageName == null) {
                        throw Util.w("imageName", "imageName", reader)
                    }
                }

                4 -> {
                    location = listOfIntAdapter.fromJson(reader)
                    if (location == null) {
                        throw Util.w("location", "location", reader)
                    }
                }

                5 -> {
                    size = listOfIntAdapter.fromJson(reader)
                    if (size == null) {
                        throw Util.w("size", "size", reader)
                    }
                }

                6 -> {
                    repeat = booleanAdapter.fromJson(reader)
                    if (repeat == null) {
                        throw Util.w("repeat", "repeat", reader)
                    }
                }

                7 -> {
                    action = stringAdapter.fromJson(reader)
                    if (action == null) {
                        throw Util.w("action", "action", reader)
                    }
                }

                8 -> {
                    scheme = stringAdapter.fromJson(reader)
                    if (scheme == null) {
                        throw Util.w("scheme", "scheme", reader)
                    }
                }

                9 -> {
                    actionType = stringAdapter.fromJson(reader)
                    if (actionType == null) {
                        throw Util.w("actionType", "actionType", reader)
                    }
                }

                10 -> {
                    nclick = stringAdapter.fromJson(reader)
                    if (nclick == null) {
                        throw Util.w("nclick", "nclick", reader)
                    }
                }
            }
        }

        reader.A()
        // Starting from a fresh instance keeps class defaults for absent keys. A missing
        // actionType stays "internal", a missing location stays [0, 0], and adView stays null.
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
     * Non-null values only. A null value throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PopupBannerItem?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every field is written, defaults included, in the options order. A write followed by a
        // read round-trips every field except adView.
        writer.n()
        writer.k0("type")
        stringAdapter.toJson(writer, value_.type)
        writer.k0("bgColor")
        stringAdapter.toJson(writer, value_.bgColor)
        writer.k0("alpha")
        doubleAdapter.toJson(writer, value_.alpha)
        writer.k0("imageName")
        stringAdapter.toJson(writer, value_.imageName)
        writer.k0("location")
        listOfIntAdapter.toJson(writer, value_.location)
        writer.k0("size")
        listOfIntAdapter.toJson(writer, value_.size)
        writer.k0("repeat")
        booleanAdapter.toJson(writer, value_.repeat)
        writer.k0("action")
        stringAdapter.toJson(writer, value_.action)
        writer.k0("scheme")
        stringAdapter.toJson(writer, value_.scheme)
        writer.k0("actionType")
        stringAdapter.toJson(writer, value_.actionType)
        writer.k0("nclick")
        stringAdapter.toJson(writer, value_.nclick)
        writer.g0()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PopupBannerItem)"
    }
}
