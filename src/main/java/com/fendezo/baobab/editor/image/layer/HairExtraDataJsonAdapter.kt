/*
 * Reads and writes HairExtraData as a JSON object with eight keys. It uses one Moshi adapter per
 * value type, and the float adapter is shared by the three progress keys. fromJson gathers each
 * present key into a local, creates the object with its no-argument constructor, and then copies
 * over only the values that were read, so missing keys keep the class's defaults. toJson always
 * writes all eight keys.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HairExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<HairExtraData>() {
    /**
     * selectName returns a name's index in this list, and the when branches in fromJson switch on
     * that index. The order differs from the class's declaration order but only needs to match
     * those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contentId", "isVip", "layerType", "progress",
            "progress2", "progress3", "usedContents", "menuFrom")
    private val contentIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "contentId")
    private val isVipAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isVip")
    private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "layerType")
    private val progressAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "progress")
    private val usedContentsAdapter: JsonAdapter<LongArray> =
            moshi.adapter(LongArray::class.java, emptySet(), "usedContents")
    private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "menuFrom")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
        append("HairExtraData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): HairExtraData {
        var contentId: Long? = null
        // These locals are nullable so that null can mean the key was absent. Keys other than
        // usedContents reject a JSON null by throwing from unexpectedNull.
        var isVip: Boolean? = null
        var layerType: String? = null
        var progress: Float? = null
        var progress2: Float? = null
        var progress3: Float? = null
        var usedContents: LongArray? = null
        // usedContents may legally be null, so its local alone cannot tell an absent key from an
        // explicit null. This flag records that the key was seen.
        var usedContents_set = 0
        var menuFrom: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> contentId = contentIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
                        "contentId", reader)
                1 -> isVip = isVipAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip",
                        "isVip", reader)
                2 -> layerType = layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType",
                        "layerType", reader)
                3 -> progress = progressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
                        "progress", reader)
                4 -> progress2 = progressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress2",
                        "progress2", reader)
                5 -> progress3 = progressAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("progress3", "progress3", reader)
                6 -> {
                    // There is no null check here, so a JSON null is accepted and stored.
                    usedContents = usedContentsAdapter.fromJson(reader)
                    usedContents_set = 1
                }
                7 -> menuFrom = menuFromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom",
                        "menuFrom", reader)
            }
        }
        reader.endObject()
        val result = HairExtraData()
        return result.apply {
            // Each line keeps the default when its key was missing. For example, JSON without
            // contentId leaves -1.
            this.contentId = contentId ?: this.contentId
            this.isVip = isVip ?: this.isVip
            this.layerType = layerType ?: this.layerType
            this.progress = progress ?: this.progress
            this.progress2 = progress2 ?: this.progress2
            this.progress3 = progress3 ?: this.progress3
            // Only a present key overwrites the property. usedContents given as null sets it to
            // null, while a missing key keeps the instance's value.
            if (usedContents_set == 1) {
                this.usedContents = usedContents
            }
            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: HairExtraData?) {
        // A null value is refused instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // fromJson matches keys by name, so this write order has no effect on reading.
        writer.beginObject()
        writer.name("contentId")
        contentIdAdapter.toJson(writer, value_.contentId)
        writer.name("isVip")
        isVipAdapter.toJson(writer, value_.isVip)
        writer.name("layerType")
        layerTypeAdapter.toJson(writer, value_.layerType)
        writer.name("progress")
        progressAdapter.toJson(writer, value_.progress)
        writer.name("progress2")
        progressAdapter.toJson(writer, value_.progress2)
        writer.name("progress3")
        progressAdapter.toJson(writer, value_.progress3)
        writer.name("usedContents")
        usedContentsAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        menuFromAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }
}
