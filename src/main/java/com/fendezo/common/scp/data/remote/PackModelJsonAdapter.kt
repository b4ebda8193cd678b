/*
 * Converts between JSON objects and PackModel instances with Moshi, reading nine known keys and
 * skipping any others. fromJson collects values into locals, with flags that record which nullable
 * properties actually appeared, then builds a default PackModel and overwrites only those
 * properties, so absent keys keep the model's own defaults. A present key with a null value still
 * overwrites its default, except for oid and stampPerInRow, where a null throws. toJson writes all
 * nine properties in a fixed order and rejects a null model.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PackModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PackModel>() {

    /**
     * selectName returns the position of a key in this list, so the numeric branches in fromJson
     * depend on this exact order and must change with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "oid",
        "title",
        "thumbnail",
        "browserThumbnail",
        "author",
        "downloadType",
        "vipType",
        "ratio",
        "stampPerInRow"
    )

    private val oidAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "oid"
    )

    /**
     * Shared by every nullable string property; the name argument only labels the adapter in
     * Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )

    private val ratioAdapter: JsonAdapter<StampRatio> = moshi.adapter(
        StampRatio::class.java,
        emptySet(),
        "ratio"
    )

    /**
     * A JSON null here is not stored: fromJson throws unexpectedNull for stampPerInRow instead.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "stampPerInRow"
    )

    override fun fromJson(reader: JsonReader): PackModel {
        // oid and stampPerInRow need no flag because a present null throws, so a null local can
        // only mean the key was absent.
        var oid: String? = null

        var title: String? = null
        // The flag separates "key absent" from "key present with null": {"title":null} sets title
        // to null, while a missing title keeps the default.
        var titleSet = false

        var thumbnail: String? = null
        var thumbnailSet = false

        var browserThumbnail: String? = null
        var browserThumbnailSet = false

        var author: String? = null
        var authorSet = false

        var downloadType: String? = null
        var downloadTypeSet = false

        var vipType: String? = null
        var vipTypeSet = false

        var ratio: StampRatio? = null
        var ratioSet = false

        var stampPerInRow: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and fall to the skipping branch.
            when (reader.selectName(options)) {
                0 -> oid = oidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oid", "oid", reader)
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    titleSet = true
                }

                2 -> {
                    thumbnail = stringAdapter.fromJson(reader)
                    thumbnailSet = true
                }

                3 -> {
                    browserThumbnail = stringAdapter.fromJson(reader)
                    browserThumbnailSet = true
                }

                4 -> {
                    author = stringAdapter.fromJson(reader)
                    authorSet = true
                }

                5 -> {
                    downloadType = stringAdapter.fromJson(reader)
                    downloadTypeSet = true
                }

                6 -> {
                    vipType = stringAdapter.fromJson(reader)
                    vipTypeSet = true
                }

                7 -> {
                    ratio = ratioAdapter.fromJson(reader)
                    ratioSet = true
                }

                8 -> stampPerInRow = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stampPerInRow", "stampPerInRow", reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value must be skipped to keep the reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only properties present in the JSON overwrite the model's defaults
        return PackModel().apply {
            // Falls back to the default oid when the key was missing.
            this.oid = oid ?: this.oid
            if (titleSet) {
                this.title = title
            }
            if (thumbnailSet) {
                this.thumbnail = thumbnail
            }
            if (browserThumbnailSet) {
                this.browserThumbnail = browserThumbnail
            }
            if (authorSet) {
                this.author = author
            }
            if (downloadTypeSet) {
                this.downloadType = downloadType
            }
            if (vipTypeSet) {
                this.vipType = vipType
            }
            if (ratioSet) {
                this.ratio = ratio
            }
            // Likewise keeps the model's default stampPerInRow when the key was absent.
            this.stampPerInRow = stampPerInRow ?: this.stampPerInRow
        }
    }

    /**
     * Null is rejected here; callers that need to write null must use a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: PackModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("oid")
        oidAdapter.toJson(writer, value.oid)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value.thumbnail)
        writer.name("browserThumbnail")
        stringAdapter.toJson(writer, value.browserThumbnail)
        writer.name("author")
        stringAdapter.toJson(writer, value.author)
        writer.name("downloadType")
        stringAdapter.toJson(writer, value.downloadType)
        writer.name("vipType")
        stringAdapter.toJson(writer, value.vipType)
        writer.name("ratio")
        ratioAdapter.toJson(writer, value.ratio)
        writer.name("stampPerInRow")
        intAdapter.toJson(writer, value.stampPerInRow)
        writer.endObject()
    }

    /**
     * Capacity 31 is the exact length of "GeneratedJsonAdapter(PackModel)".
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PackModel").append(')')
    }
}
