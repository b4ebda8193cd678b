/*
 * Converts ScpComponentCategoryDto to and from a JSON object using Moshi's streaming reader and
 * writer. fromJson collects each known field into a nullable local and skips unknown names. It
 * then builds the DTO, failing when modified, names or id is absent and defaulting componentIds to
 * an empty list. toJson writes all four fields in a fixed order and rejects a null value. The
 * per-type adapters are fetched from the supplied Moshi once, at construction.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonUtil

class ScpComponentCategoryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ScpComponentCategoryDto>() {

    /**
     * The index of each name here is the value selectName returns, so this order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("modified", "names", "id", "componentIds")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "modified")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "names")

    /**
     * Uses the boxed Long type because a Java List can only hold objects.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
        "componentIds"
    )

    override fun toString(): String = "GeneratedJsonAdapter(" + "ScpComponentCategoryDto" + ")"

    override fun fromJson(reader: JsonReader): ScpComponentCategoryDto {
        reader.beginObject()

        var modified: Long? = null
        var names: String? = null
        var id: Long? = null
        var componentIds: List<Long>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any field throws at once, even for componentIds, which
                // only defaults when the name is absent.
                0 -> modified = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("modified",
                    "modified", reader)
                1 -> names = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("names",
                    "names", reader)
                2 -> id = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("id",
                    "id", reader)
                3 -> componentIds = listOfLongAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("componentIds",
                    "componentIds", reader)
                -1 -> {
                    // For an unknown name, skip both the name and its value so the reader is
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }

        reader.endObject()

        // Example: {"id":1,"names":"a"} throws a missing-property error for modified, while adding
        // "modified":0 yields componentIds = [].
        val success = ScpComponentCategoryDto(
            modified = modified ?: throw JsonUtil.missingProperty("modified", "modified",
                reader),
            names = names ?: throw JsonUtil.missingProperty("names", "names",
                reader),
            id = id ?: throw JsonUtil.missingProperty("id", "id", reader),
            componentIds = componentIds ?: listOf()
        )

        return success
    }

    override fun toJson(writer: JsonWriter, value: ScpComponentCategoryDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("modified")
        longAdapter.toJson(writer, value.modified)

        writer.name("names")
        stringAdapter.toJson(writer, value.names)

        writer.name("id")
        longAdapter.toJson(writer, value.id)

        writer.name("componentIds")
        listOfLongAdapter.toJson(writer, value.componentIds)

        writer.endObject()
    }
}
