/*
 * Converts ScpTemplateCategoryDto to and from JSON with Moshi, reading the JSON key templatesIds
 * into templateIds. fromJson requires modified, title and id: it throws missingProperty if one is
 * absent and unexpectedNull if one is null. templateIds is optional, and a bitmask records whether
 * it was read, so that when it is absent the reflective defaults constructor supplies the
 * empty-list default. That constructor is looked up once and cached in a volatile field, and
 * toJson writes all four fields in a fixed order.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScpTemplateCategoryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScpTemplateCategoryDto>() {
    /**
     * This order sets the selectName indices 0 to 3 that fromJson branches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("modified", "title",
            "id", "templatesIds")

    /**
     * Serves both modified and id.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "modified")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "title")

    private val listOfLongAdapter: JsonAdapter<List<Long>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
                emptySet(), "templateIds")

    @Volatile
    private var constructorRef: Constructor<ScpTemplateCategoryDto>? = null

    /**
     * 44 is the exact length: 21 for the prefix, 22 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ScpTemplateCategoryDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ScpTemplateCategoryDto {
        reader.beginObject()

        var modified: Long? = null
        var title: String? = null
        var id: Long? = null
        var templateIds: List<Long>? = null

        // Only bit 3 is ever cleared, because templateIds is the only constructor parameter with a
        // default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    modified = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("modified", "modified", reader)
                1 ->
                    title = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("title", "title", reader)
                2 ->
                    id = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                3 -> {
                    templateIds = listOfLongAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("templateIds", "templatesIds", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF7 is -1 with bit 3 cleared, which is reached only when templatesIds was present
        // and non-null.
        if (mask0 == 0xFFFFFFF7.toInt()) {
            return ScpTemplateCategoryDto(
                modified = modified ?: throw Util.missingProperty("modified", "modified",
                        reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                templateIds = templateIds!!
            )
        } else {
            // Example: {"modified":1,"title":"a","id":2} leaves the mask at -1, so templateIds
            // goes in as null with bit 3 set and the constructor substitutes emptyList().
            val localConstructor: Constructor<ScpTemplateCategoryDto> =
                this.constructorRef ?:
                ScpTemplateCategoryDto::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                modified ?: throw Util.missingProperty("modified", "modified", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                templateIds,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on null instead of writing a JSON null. The key is written as templatesIds, matching
     * what fromJson reads.
     */
    override fun toJson(writer: JsonWriter, dto: ScpTemplateCategoryDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("modified")
        longAdapter.toJson(writer, dto.modified)
        writer.name("title")
        stringAdapter.toJson(writer, dto.title)
        writer.name("id")
        longAdapter.toJson(writer, dto.id)
        writer.name("templatesIds")
        listOfLongAdapter.toJson(writer, dto.templateIds)
        writer.endObject()
    }
}
