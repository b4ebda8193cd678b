/*
 * Converts ScpTemplateCategoriesJson to and from JSON with Moshi, handing each field to a child
 * adapter fetched from the Moshi instance at construction. fromJson reads keys in any order, skips
 * unknown ones, and uses a bitmask to record which of templates and categories were seen. When
 * both were seen, it calls the primary constructor directly. Otherwise it looks up the Kotlin
 * defaults constructor once by reflection, caches it, and uses it. cdnPrefix is required on both
 * paths, and toJson writes the three fields in a fixed order.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScpTemplateCategoriesJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScpTemplateCategoriesJson>() {
    /**
     * Each key's position in this list is the index selectName returns, so the 0, 1 and 2 branches
     * in fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("templates", "categories", "cdnPrefix")

    private val listOfScpTemplateDtoAdapter: JsonAdapter<List<ScpTemplateDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ScpTemplateDto::class.java),
            emptySet(),
            "templates",
        )

    private val listOfScpTemplateCategoryDtoAdapter:
            JsonAdapter<List<ScpTemplateCategoryDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ScpTemplateCategoryDto::class.java,
            ),
            emptySet(),
            "categories",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "cdnPrefix")

    /**
     * Set on the first object that lacks templates or categories. Volatile so other threads see
     * the cached value; if two threads race, the lookup simply runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<ScpTemplateCategoriesJson>? = null

    override fun toString(): String =
        buildString(47) {
            append("GeneratedJsonAdapter(")
            append("ScpTemplateCategoriesJson")
            append(')')
        }

    override fun fromJson(reader: JsonReader): ScpTemplateCategoriesJson {
        reader.beginObject()
        var templates: List<ScpTemplateDto>? = null
        var categories: List<ScpTemplateCategoryDto>? = null
        var cdnPrefix: String? = null
        // All bits start set, and a bit is cleared only after its parameter is read as non-null. A
        // bit still set marks a parameter that should take its default.
        var mask0 = -1
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their value. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    templates =
                        listOfScpTemplateDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "templates",
                                "templates",
                                reader,
                            )
                    mask0 = mask0 and 0x0000_0001.inv()
                } 1 -> {
                    categories =
                        listOfScpTemplateCategoryDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "categories",
                                "categories",
                                reader,
                            )
                    mask0 = mask0 and 0x0000_0002.inv()
                } 2 -> cdnPrefix = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("cdnPrefix", "cdnPrefix", reader)
                else -> Unit
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, so this branch runs only when both lists
        // were present. That is why the non-null assertions below cannot fail.
        if (mask0 == 0xffff_fffc.toInt()) {
            return ScpTemplateCategoriesJson(
                templates = templates!!,
                categories = categories!!,
                cdnPrefix = cdnPrefix ?: throw Util.missingProperty(
                    "cdnPrefix",
                    "cdnPrefix",
                    reader,
                ),
            )
        } else {
            // Example: JSON with only categories and cdnPrefix leaves bit 0 set (mask 0xfffffffd).
            // templates is then passed as null, and the defaults constructor supplies its value.
            // The trailing null fills the marker parameter.
            val localConstructor: Constructor<ScpTemplateCategoriesJson> =
                this.constructorRef
                    ?: ScpTemplateCategoriesJson::class.java.getDeclaredConstructor(
                        List::class.java,
                        List::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                templates,
                categories,
                cdnPrefix ?: throw Util.missingProperty(
                    "cdnPrefix",
                    "cdnPrefix",
                    reader,
                ),
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ScpTemplateCategoriesJson?,
    ) {
        // Null must be handled by a nullSafe wrapper; this adapter itself writes only non-null
        // values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("templates")
        listOfScpTemplateDtoAdapter.toJson(writer, value_.templates)
        writer.name("categories")
        listOfScpTemplateCategoryDtoAdapter.toJson(writer, value_.categories)
        writer.name("cdnPrefix")
        stringAdapter.toJson(writer, value_.cdnPrefix)
        writer.endObject()
    }
}
