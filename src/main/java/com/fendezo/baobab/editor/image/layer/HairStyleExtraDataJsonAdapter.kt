/*
 * Converts HairStyleExtraData to and from a JSON object with the keys contentId, isVip, layerType,
 * usedContents and menuFrom. Each key has its own Moshi delegate, built once in the constructor.
 * fromJson starts from a freshly constructed HairStyleExtraData and overwrites only the properties
 * whose keys were present, so absent keys keep that instance's own initial values. toJson always
 * writes all five keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class HairStyleExtraDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<HairStyleExtraData>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson rely on that
     * order, so reordering these names without the branches would store values in the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contentId", "isVip", "layerType",
            "usedContents", "menuFrom")

    private val contentIdAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "contentId")

    private val isVipAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "isVip")

    private val layerTypeAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "layerType")

    /**
     * This is the only delegate with a nullable target, so a JSON null for usedContents is stored
     * rather than rejected.
     */
    private val usedContentsAdapter: JsonAdapter<LongArray?> =
            moshi.adapter(LongArray::class.java, emptySet(), "usedContents")

    private val menuFromAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "menuFrom")

    override fun fromJson(reader: JsonReader): HairStyleExtraData {
        reader.beginObject()
        // Null here means the key has not been seen yet; it never means a JSON null, because those
        // throw below.
        var contentId: Long? = null
        var isVip: Boolean? = null
        var layerType: String? = null
        var usedContents: LongArray? = null
        // A separate flag is needed because null is a legal usedContents value.
        // {"usedContents":null} sets the flag and stores null, while a missing key leaves the
        // instance's own value.
        var usedContentsSet = false
        var menuFrom: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a non-nullable property fails here instead of falling
                // back to the default.
                0 -> contentId = contentIdAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("contentId", "contentId", reader)
                1 -> isVip = isVipAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                2 -> layerType = layerTypeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                3 -> {
                    usedContents = usedContentsAdapter.fromJson(reader)
                    usedContentsSet = true
                }
                4 -> menuFrom = menuFromAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
            }
        }
        reader.endObject()
        // No property is required: an empty object {} yields a plain HairStyleExtraData(). If a
        // key repeats, the last value wins, because each branch overwrites its local.
        return HairStyleExtraData().apply {
            // The elvis keeps the value the no-arg constructor gave when the key was absent.
            this.contentId = contentId ?: this.contentId
            this.isVip = isVip ?: this.isVip
            this.layerType = layerType ?: this.layerType
            if(usedContentsSet)
                this.usedContents = usedContents
            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: HairStyleExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentId")
        contentIdAdapter.toJson(writer, value_.contentId)
        writer.name("isVip")
        isVipAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        layerTypeAdapter.toJson(writer, value_.layerType)
        writer.name("usedContents")
        usedContentsAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        menuFromAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    override fun toString(): String {
        // 40 is only the StringBuilder capacity, matching the 21 + 18 + 1 characters of
        // "GeneratedJsonAdapter(HairStyleExtraData)".
        return (40).run {
            StringBuilder(this).append("GeneratedJsonAdapter(").append("HairStyleExtraData")
                    .append(')').toString()
        }
    }
}
