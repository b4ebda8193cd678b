/*
 * Converts ScpComponentModel to and from JSON objects through Moshi. fromJson accepts keys in any
 * order by matching each name against a fixed options table, ignores unknown keys, and builds the
 * model only after the whole object has been read, so a missing required field is reported at the
 * end rather than where it would have appeared. toJson always writes all nine properties in a
 * fixed order, writing the nullable strings even when they are null. Both directions share the
 * three delegate adapters, which are looked up once from the Moshi instance passed to the
 * constructor.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ScpComponentModelJsonAdapter(moshi: Moshi) : JsonAdapter<ScpComponentModel>() {
    /**
     * selectName returns the index of the matched name in this list, so the when branches 0 to 8
     * in fromJson depend on this exact order; adding or reordering a name means renumbering those
     * branches.
     */
    private val options = JsonReader.Options.of(
        "id", "name", "modified", "thumbnail", "newmarkEndDate",
        "hotmarkEndDate", "linkType", "link", "scheme"
    )

    /**
     * One Long adapter serves id, modified, newmarkEndDate and hotmarkEndDate, in both reading and
     * writing.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet<Annotation>(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "name")
    /**
     * Null handling is decided at the call sites, not here: thumbnail, link and scheme keep
     * whatever this returns, null included, while name and linkType go through stringAdapter with
     * an explicit null check.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "thumbnail")

    override fun fromJson(reader: JsonReader): ScpComponentModel {
        var id: Long? = null
        var name: String? = null
        var modified: Long? = null
        var thumbnail: String? = null
        var newmarkEndDate: Long? = null
        var hotmarkEndDate: Long? = null
        var linkType: String? = null
        var link: String? = null
        var scheme: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here with unexpectedNull, while
                // a key that never appears is only caught by missingProperty when the model is
                // built.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> modified = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified", "modified", reader)
                // A JSON null and a missing key both leave thumbnail as null.
                3 -> thumbnail = nullableStringAdapter.fromJson(reader)
                4 -> newmarkEndDate =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newmarkEndDate", "newmarkEndDate", reader)
                5 -> hotmarkEndDate =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotmarkEndDate", "hotmarkEndDate", reader)
                6 -> linkType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkType", "linkType", reader)
                7 -> link = nullableStringAdapter.fromJson(reader)
                8 -> scheme = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Index -1 means the name is not in options; skipping both the name and its
                    // value, however deeply nested, leaves the reader at the next key, so
                    // {"id":1,"extra":{}} simply ignores extra.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If a key appears twice, the later value wins, because each branch overwrites its local
        // variable.
        return ScpComponentModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            modified = modified ?: throw Util.missingProperty("modified", "modified", reader),
            thumbnail = thumbnail,
            newmarkEndDate = newmarkEndDate ?: throw Util.missingProperty("newmarkEndDate", "newmarkEndDate", reader),
            hotmarkEndDate = hotmarkEndDate ?: throw Util.missingProperty("hotmarkEndDate", "hotmarkEndDate", reader),
            linkType = linkType ?: throw Util.missingProperty("linkType", "linkType", reader),
            link = link,
            scheme = scheme
        )
    }

    override fun toJson(writer: JsonWriter, value: ScpComponentModel?) {
        // A null model is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            longAdapter.toJson(writer, value.id)
            writer.name("name")
            stringAdapter.toJson(writer, value.name)
            writer.name("modified")
            longAdapter.toJson(writer, value.modified)
            writer.name("thumbnail")
            nullableStringAdapter.toJson(writer, value.thumbnail)
            writer.name("newmarkEndDate")
            longAdapter.toJson(writer, value.newmarkEndDate)
            writer.name("hotmarkEndDate")
            longAdapter.toJson(writer, value.hotmarkEndDate)
            writer.name("linkType")
            stringAdapter.toJson(writer, value.linkType)
            writer.name("link")
            nullableStringAdapter.toJson(writer, value.link)
            writer.name("scheme")
            nullableStringAdapter.toJson(writer, value.scheme)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ScpComponentModel)"
    }
}
