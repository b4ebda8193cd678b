/*
 * Converts StampModel to and from a JSON object with ten keys, using one shared Moshi adapter per
 * value type. fromJson reads the object key by key into locals, then builds a StampModel with its
 * no-argument constructor and copies over only what the JSON supplied, so absent keys keep the
 * constructor's values. toJson writes all ten keys, in a fixed order, from the model's properties.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StampModelJsonAdapter(moshi: Moshi) : JsonAdapter<StampModel>() {
    /**
     * Each key's position in this list is the number selectName returns and the when branches
     * below match on, so reordering or inserting a key means renumbering those branches.
     */
    private val options = JsonReader.Options.of(
        "version", "oid", "author", "thumbnail",
        "backgroundColor", "blendType", "downloadType",
        "opacity", "vipType", "newmarkEndDate",
    )
    /**
     * Shared by version and opacity; stringAdapter serves oid, author and thumbnail, and
     * nullableStringAdapter serves the four string keys that may hold null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "version")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "oid")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "backgroundColor")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "newmarkEndDate")

    override fun fromJson(reader: JsonReader): StampModel {
        reader.beginObject()
        var version: Int? = null
        var oid: String? = null
        var author: String? = null
        var thumbnail: String? = null
        var backgroundColor: String? = null
        var blendType: String? = null
        var downloadType: String? = null
        var opacity: Int? = null
        var vipType: String? = null
        var newmarkEndDate: Long? = null
        // These flags tell an explicit JSON null apart from an absent key for the four nullable
        // strings, since both cases leave the local null.
        var backgroundColorSet = false
        var blendTypeSet = false
        var downloadTypeSet = false
        var vipTypeSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a non-null key is rejected with an exception instead of falling
                // back to the default.
                0 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                1 -> oid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oid", "oid", reader)
                2 -> author = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author", "author", reader)
                3 -> thumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnail", "thumbnail", reader)
                4 -> {
                    // There is no null check here: {"backgroundColor": null} sets the flag and
                    // later writes null over the default, while a missing backgroundColor leaves
                    // the default untouched.
                    backgroundColor = nullableStringAdapter.fromJson(reader)
                    backgroundColorSet = true
                }
                5 -> {
                    blendType = nullableStringAdapter.fromJson(reader)
                    blendTypeSet = true
                }
                6 -> {
                    downloadType = nullableStringAdapter.fromJson(reader)
                    downloadTypeSet = true
                }
                7 -> opacity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity", "opacity", reader)
                8 -> {
                    vipType = nullableStringAdapter.fromJson(reader)
                    vipTypeSet = true
                }
                9 -> newmarkEndDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newmarkEndDate", "newmarkEndDate", reader)
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val stampModel = StampModel()
        // The elvis falls back to the new instance's own value, so for {"oid":"a"} only oid
        // changes and version keeps whatever StampModel() starts with.
        stampModel.version = version ?: stampModel.version
        stampModel.oid = oid ?: stampModel.oid
        stampModel.author = author ?: stampModel.author
        stampModel.thumbnail = thumbnail ?: stampModel.thumbnail
        // Assigned only when the key appeared, even if its value was null.
        if (backgroundColorSet) stampModel.backgroundColor = backgroundColor
        if (blendTypeSet) stampModel.blendType = blendType
        if (downloadTypeSet) stampModel.downloadType = downloadType
        stampModel.opacity = opacity ?: stampModel.opacity
        if (vipTypeSet) stampModel.vipType = vipType
        stampModel.newmarkEndDate = newmarkEndDate ?: stampModel.newmarkEndDate
        return stampModel
    }

    override fun toJson(writer: JsonWriter, value_: StampModel?) {
        // A null model is not written as JSON null; a caller that needs that must wrap this
        // adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.name("oid")
        stringAdapter.toJson(writer, value_.oid)
        writer.name("author")
        stringAdapter.toJson(writer, value_.author)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value_.thumbnail)
        writer.name("backgroundColor")
        // Null properties are still handed to the writer; JsonWriter then drops the key unless
        // serializeNulls is enabled.
        nullableStringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("blendType")
        nullableStringAdapter.toJson(writer, value_.blendType)
        writer.name("downloadType")
        nullableStringAdapter.toJson(writer, value_.downloadType)
        writer.name("opacity")
        intAdapter.toJson(writer, value_.opacity)
        writer.name("vipType")
        nullableStringAdapter.toJson(writer, value_.vipType)
        writer.name("newmarkEndDate")
        longAdapter.toJson(writer, value_.newmarkEndDate)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(").append("StampModel").append(')') }
}
