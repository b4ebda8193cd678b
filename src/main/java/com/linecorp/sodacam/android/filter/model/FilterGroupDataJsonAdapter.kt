/*
 * Reads and writes FilterGroupData as a JSON object using Moshi. fromJson matches each key against
 * a fixed name table and sends its value to a delegate adapter for the list, Long or String type.
 * Unknown keys are skipped. Because FilterGroupData has no default values, the adapter calls its
 * constructor directly, with no mask or reflection. toJson writes all six keys in a fixed order.
 */
package com.linecorp.sodacam.android.filter.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@StabilityInferred(parameters = 0)
class FilterGroupDataJsonAdapter(moshi: Moshi) : JsonAdapter<FilterGroupData>() {
    /**
     * selectName returns the index of a name in this list, so the when branches in fromJson must
     * keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "filterIds",
        "id",
        "name",
        "subName",
        "thumbnail",
        "updated"
    )

    /**
     * The list adapter is built from a parameterized List of boxed Int, because a plain List class
     * would not carry the element type.
     */
    private val filterIdsAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
	        Int::class.javaObjectType), emptySet(), "filterIds")

    /**
     * This Long adapter serves both id and updated, and the String adapter below serves name,
     * subName and thumbnail.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
	        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
	        "name")

    /**
     * Any key absent from the JSON leaves its field null, since every field is nullable and has no
     * default.
     */
    override fun fromJson(reader: JsonReader): FilterGroupData {
        reader.beginObject()
        var filterIds: List<Int>? = null
        var id: Long? = null
        var name: String? = null
        var subName: String? = null
        var thumbnail: String? = null
        var updated: Long? = null
        while (reader.hasNext()) {
            // An index of -1 marks an unrecognised key, whose name and value are both skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> filterIds = filterIdsAdapter.fromJson(reader)
                1 -> id = longAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader)
                3 -> subName = stringAdapter.fromJson(reader)
                4 -> thumbnail = stringAdapter.fromJson(reader)
                5 -> updated = longAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        val result = FilterGroupData(filterIds, id, name, subName, thumbnail, updated)
        return result
    }

    /**
     * A null value throws instead of being written, so callers must wrap the adapter in nullSafe
     * to allow null.
     */
    override fun toJson(writer: JsonWriter, value: FilterGroupData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("filterIds")
        filterIdsAdapter.toJson(writer, value.filterIds)
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("subName")
        stringAdapter.toJson(writer, value.subName)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value.thumbnail)
        writer.name("updated")
        longAdapter.toJson(writer, value.updated)
        writer.endObject()
    }

    /**
     * The label is fixed text that names the model class.
     */
    override fun toString(): String {
        val sb = StringBuilder(37)
        sb.append("GeneratedJsonAdapter(").append("FilterGroupData").append(')')
        return sb.toString()
    }
}
