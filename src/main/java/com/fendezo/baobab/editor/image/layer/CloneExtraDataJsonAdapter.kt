/*
 * Maps CloneExtraData to and from a JSON object with isVip, layerType and menuFrom keys. fromJson
 * collects the keys in any order, skips unknown names and throws on explicit nulls. It then builds
 * the object with the no-argument constructor and overwrites only the fields that were present.
 * toJson writes all three keys and rejects a null value.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CloneExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<CloneExtraData>() {
    /**
     * Each name's index in this list is what selectName returns, matching the branch numbers in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isVip", "layerType", "menuFrom")
    private val isVipAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isVip")
    private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerType")
    private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "menuFrom")

    override fun fromJson(reader: JsonReader): CloneExtraData? {
        var isVip: Boolean? = null
        var layerType: String? = null
        var menuFrom: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isVip = this.isVipAdapter.fromJson(reader)
                    if (isVip == null) {
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                    }
                }
                1 -> {
                    layerType = this.layerTypeAdapter.fromJson(reader)
                    if (layerType == null) {
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                    }
                }
                2 -> {
                    menuFrom = this.menuFromAdapter.fromJson(reader)
                    if (menuFrom == null) {
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                    }
                }
            }
        }

        reader.endObject()
        // Absent keys keep the constructor's state: for example, {"menuFrom":2} yields isVip true
        // (set by the init block), layerType CommandPushDetailType.CLONE.arg and menuFrom 2.
        val result = CloneExtraData()
        result.isVip = isVip ?: result.isVip
        result.layerType = layerType ?: result.layerType
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value: CloneExtraData?) {
        if (value == null) {
            // In Moshi a null-accepting adapter comes from wrapping with nullSafe(); this one
            // throws instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject()
        writer.name("isVip")
        this.isVipAdapter.toJson(writer, value.isVip)
        writer.name("layerType")
        this.layerTypeAdapter.toJson(writer, value.layerType)
        writer.name("menuFrom")
        this.menuFromAdapter.toJson(writer, value.menuFrom)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 36 is the exact length of "GeneratedJsonAdapter(CloneExtraData)": 21 + 14 + 1.
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("CloneExtraData").append(')').toString()
    }
}
