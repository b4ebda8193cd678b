package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SpotColorExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SpotColorExtraData>() {

    /**
     * Branch numbers in fromJson are positions here: "isVip" is 0, "layerType" is 1 and "menuFrom"
     * is 2. Keep them in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isVip",
        "layerType",
        "menuFrom"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isVip")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

    override fun fromJson(reader: JsonReader): SpotColorExtraData {
        reader.m()

        var isVip: Boolean? = null
        var layerType: String? = null
        var menuFrom: Int? = null

        while (reader.f0()) {
            when (reader.u0(options)) {
                -1 -> {
                    reader.y0()
                    reader.z0()
                }
                // A null value throws what Util.w returns instead of being stored.
                0 -> isVip = booleanAdapter.fromJson(reader) ?: throw Util.w("isVip", "isVip", reader)
                1 -> layerType = stringAdapter.fromJson(reader) ?: throw Util.w("layerType", "layerType", reader)
                2 -> menuFrom = intAdapter.fromJson(reader) ?: throw Util.w("menuFrom", "menuFrom", reader)
            }
        }

        reader.A()

        // Absent keys leave the defaults of a fresh SpotColorExtraData, so a missing layerType
        // stays SPOT_COLOR.arg and isVip stays false.
        return SpotColorExtraData().also {
            it.isVip = isVip ?: it.isVip
            it.layerType = layerType ?: it.layerType
            it.menuFrom = menuFrom ?: it.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value: SpotColorExtraData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All three keys are always written, in options order.
        writer.n()

        writer.k0("isVip")
        booleanAdapter.toJson(writer, value.isVip)

        writer.k0("layerType")
        stringAdapter.toJson(writer, value.layerType)

        writer.k0("menuFrom")
        intAdapter.toJson(writer, value.menuFrom)

        writer.g0()
    }

    /**
     * 40 is the exact length: 21 + 18 + 1.
     */
    override fun toString(): String =
        buildString(40) { append("GeneratedJsonAdapter(").append("SpotColorExtraData").append(')') }

}
