/*
 * Converts AiHairExtraData to and from a seven-field JSON object through Moshi, with one delegate
 * adapter per value type, so categoryId and contentId share the Long one. fromJson reads each
 * known name into a local and skips any other name. Only after the object is closed does it build
 * a fresh AiHairExtraData, so a field missing from the JSON keeps that instance's default. toJson
 * writes every field under the same names fromJson looks for.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [AiHairExtraData].
 */
class AiHairExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AiHairExtraData>() {
    /**
     * The position of each name here is the index selectName returns, and the when branches in
     * fromJson depend on it. Reordering this list means renumbering those branches.
     */
    private val options = JsonReader.Options.of("categoryId", "contentId", "intensity", "isVip",
        "layerType", "usedContents", "menuFrom")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "categoryId")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
        "intensity")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isVip")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "layerType")
    /**
     * This delegate is typed nullable because usedContents is the one field this adapter lets be
     * null. Every other field rejects a JSON null in fromJson.
     */
    private val longArrayAdapter: JsonAdapter<LongArray?> = moshi.adapter(LongArray::class.java,
        emptySet(), "usedContents")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "menuFrom")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): AiHairExtraData {
        reader.beginObject()

        // A null local means the key has not been seen yet. If a key repeats, the last value wins
        // because the local is simply reassigned.
        var categoryId: Long? = null
        var contentId: Long? = null
        var intensity: Float? = null
        var isVip: Boolean? = null
        var layerType: String? = null
        var usedContents: LongArray? = null
        var menuFrom: Int? = null

        // A null usedContents cannot tell an absent key from an explicit JSON null, so this flag
        // records that the key appeared. An explicit null then overwrites the default instead of
        // being ignored.
        var usedContentsSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value moves the reader to the next name, and a nested object or
                    // array under an unknown name is passed over whole.
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here raises an exception rather than falling back to the
                    // default. The same holds for every branch except usedContents.
                    categoryId = longAdapter.fromJson(reader)
                    if (categoryId == null) {
                        throw Util.unexpectedNull("categoryId", "categoryId", reader)
                    }
                }
                1 -> {
                    contentId = longAdapter.fromJson(reader)
                    if (contentId == null) {
                        throw Util.unexpectedNull("contentId", "contentId", reader)
                    }
                }
                2 -> {
                    intensity = floatAdapter.fromJson(reader)
                    if (intensity == null) {
                        throw Util.unexpectedNull("intensity", "intensity", reader)
                    }
                }
                3 -> {
                    isVip = booleanAdapter.fromJson(reader)
                    if (isVip == null) {
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                    }
                }
                4 -> {
                    layerType = stringAdapter.fromJson(reader)
                    if (layerType == null) {
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                    }
                }
                5 -> {
                    usedContents = longArrayAdapter.fromJson(reader)
                    usedContentsSet = true
                }
                6 -> {
                    menuFrom = intAdapter.fromJson(reader)
                    if (menuFrom == null) {
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Building after the loop makes the key order in the JSON irrelevant. The elvis fallbacks
        // keep the new instance's own value for each omitted key, so {"isVip":true} yields a
        // default object with only isVip changed.
        return AiHairExtraData().apply {
            this.categoryId = categoryId ?: this.categoryId
            this.contentId = contentId ?: this.contentId
            this.intensity = intensity ?: this.intensity
            this.isVip = isVip ?: this.isVip
            this.layerType = layerType ?: this.layerType
            if (usedContentsSet) {
                this.usedContents = usedContents
            }
            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: AiHairExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are written every time, in this order and defaults included. A null
        // usedContents goes out as a JSON null, which the writer may drop when its serializeNulls
        // setting is off.
        writer.beginObject()
        writer.name("categoryId")
        longAdapter.toJson(writer, value_.categoryId)
        writer.name("contentId")
        longAdapter.toJson(writer, value_.contentId)
        writer.name("intensity")
        floatAdapter.toJson(writer, value_.intensity)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("usedContents")
        longArrayAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * 37 is the exact length of "GeneratedJsonAdapter(AiHairExtraData)", which is 21 + 15 + 1
     * characters, so the builder never has to grow.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AiHairExtraData").append(')')
    }
}
