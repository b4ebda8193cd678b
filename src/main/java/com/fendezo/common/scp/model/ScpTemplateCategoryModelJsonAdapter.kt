/*
 * Converts ScpTemplateCategoryModel to and from JSON through Moshi. fromJson collects the four
 * fields in any order, skips unknown keys, and builds the model only once the object is closed,
 * throwing if any field is null or absent. toJson writes the same four fields in a fixed order.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ScpTemplateCategoryModelJsonAdapter(moshi: Moshi) : JsonAdapter<ScpTemplateCategoryModel>() {
    /**
     * The when branches in fromJson use positions in this list, so modified is 0 and templateIds
     * is 3.
     */
    private val options = JsonReader.Options.of("modified", "title", "id", "templateIds")

    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet<Annotation>(), "modified")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "title")
    /**
     * The element type is the boxed Long because list elements cannot be primitives; the adapter
     * is resolved for List<Long> once and reused for both directions.
     */
    private val listOfLongAdapter =
        moshi.adapter<List<Long>>(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "templateIds")

    override fun fromJson(reader: JsonReader): ScpTemplateCategoryModel {
        var ktModified: Long? = null
        var title: String? = null
        var id: Long? = null
        var templateIds: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch reads a value only when its key matches, so fields may arrive in any
                // order.
                0 -> ktModified = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified", "modified", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // A null list fails at once, but an empty array [] is accepted and yields an empty
                // templateIds.
                3 -> templateIds = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "templateIds", "templateIds",
                    reader
                )
                -1 -> {
                    // Skipping both the unknown name and its whole value keeps the reader aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every field is required, so the first missing one in this argument order is the one
        // reported, for example modified before title.
        return ScpTemplateCategoryModel(
            modified = ktModified ?: throw Util.missingProperty("modified", "modified", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            templateIds = templateIds ?: throw Util.missingProperty("templateIds", "templateIds", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ScpTemplateCategoryModel?) {
        // A null model cannot be written; only non-null values are accepted.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("modified")
            longAdapter.toJson(writer, value.modified)
            writer.name("title")
            stringAdapter.toJson(writer, value.title)
            writer.name("id")
            longAdapter.toJson(writer, value.id)
            writer.name("templateIds")
            listOfLongAdapter.toJson(writer, value.templateIds)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ScpTemplateCategoryModel)"
    }
}
