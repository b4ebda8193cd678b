/*
 * Maps TagGroupModel to a JSON object with the keys oid, title, thumbnail, stampOids and
 * stampPerInRow. fromJson gathers values in locals, builds a TagGroupModel with the no-argument
 * constructor and overrides only the fields the JSON supplied; toJson writes all five keys in that
 * order.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TagGroupModelJsonAdapter(moshi: Moshi) : JsonAdapter<TagGroupModel>() {
    /**
     * The option order sets the indexes 0 to 4 that the when branches use.
     */
    private val options = JsonReader.Options.of("oid", "title", "thumbnail", "stampOids", "stampPerInRow")
    private val oidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "oid")
    /**
     * Returns String? and is shared by the nullable title and thumbnail.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * Requested as the parameterized type List<String> so that Moshi resolves the element type.
     */
    private val stampOidsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "stampOids")
    private val stampPerInRowAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "stampPerInRow")
    override fun fromJson(reader: JsonReader): TagGroupModel {
        reader.beginObject()
        var oid: String? = null
        var title: String? = null
        var thumbnail: String? = null
        var stampOids: List<String>? = null
        var stampPerInRow: Int? = null
        // Set only when the key is present, so an explicit null title overwrites the default while
        // a missing title keeps it.
        var titleSet = false
        var thumbnailSet = false
        while (reader.hasNext()) {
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
                // A JSON null list is rejected with an exception; an absent key leaves the
                // emptyList default.
                3 -> stampOids =
                    stampOidsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("stampOids", "stampOids", reader)
                4 -> stampPerInRow =
                    stampPerInRowAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("stampPerInRow", "stampPerInRow", reader)
                -1 -> {
                    // An unknown key and its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val tagGroupModel = TagGroupModel()
        // For {"oid":"g1"} the result has oid "g1", an empty stampOids, stampPerInRow 0 and a null
        // title and thumbnail, all taken from TagGroupModel's defaults.
        tagGroupModel.oid = oid ?: tagGroupModel.oid
        if (titleSet) {
            tagGroupModel.title = title
        }
        if (thumbnailSet) {
            tagGroupModel.thumbnail = thumbnail
        }
        tagGroupModel.stampOids = stampOids ?: tagGroupModel.stampOids
        tagGroupModel.stampPerInRow = stampPerInRow ?: tagGroupModel.stampPerInRow
        return tagGroupModel
    }

    override fun toJson(writer: JsonWriter, value_: TagGroupModel?) {
        if (value_ == null) {
            // A null model throws; wrapping with nullSafe() writes JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("oid")
        oidAdapter.toJson(writer, value_.oid)
        writer.name("title")
        // A null title or thumbnail is passed on, and the writer omits the key unless
        // serializeNulls is on.
        stringAdapter.toJson(writer, value_.title)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value_.thumbnail)
        writer.name("stampOids")
        stampOidsAdapter.toJson(writer, value_.stampOids)
        writer.name("stampPerInRow")
        stampPerInRowAdapter.toJson(writer, value_.stampPerInRow)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("TagGroupModel").append(')') }
}
