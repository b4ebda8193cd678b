/*
 * Converts ScpComponentCategoriesJson to and from JSON, handing each list and the string to
 * adapters obtained from the given Moshi. fromJson accepts fields in any order, skips unknown
 * names and rejects explicit nulls. It then builds the object through the primary constructor, or,
 * when a defaulted list was absent, through the Kotlin default-argument constructor found by
 * reflection and cached. toJson always writes all three fields.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScpComponentCategoriesJsonJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ScpComponentCategoriesJson>() {
    /**
     * selectName returns 0, 1 or 2 for these names in this order and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("components",
            "categories", "cdnPrefix")

    private val listOfScpComponentDtoAdapter: JsonAdapter<List<ScpComponentDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ScpComponentDto::class.java),
            emptySet(), "components")

    private val listOfScpComponentCategoryDtoAdapter:
            JsonAdapter<List<ScpComponentCategoryDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ScpComponentCategoryDto::class.java), emptySet(), "categories")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "cdnPrefix")

    /**
     * Volatile so a constructor cached by one thread is seen by others; concurrent first calls may
     * each look it up before one is stored.
     */
    @Volatile
    private var constructorRef: Constructor<ScpComponentCategoriesJson>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ScpComponentCategoriesJson").append(')')
    }

    override fun fromJson(reader: JsonReader): ScpComponentCategoriesJson {
        var components: List<ScpComponentDto>? = null
        var categories: List<ScpComponentCategoryDto>? = null
        var cdnPrefix: String? = null
        // Each set bit marks a defaulted parameter not yet read: bit 0 for components and bit 1
        // for categories; cdnPrefix has no default and so has no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    components = listOfScpComponentDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("components", "components", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    categories = listOfScpComponentCategoryDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("categories", "categories", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> cdnPrefix = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cdnPrefix", "cdnPrefix", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped along with its name, so unknown fields leave the result
                    // unchanged.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading both lists clears bits 0 and 1 of -1, giving 0xfffffffc, so no defaults are
        // needed and the plain constructor is used.
        return if (mask0 == 0xfffffffc.toInt()) {
            ScpComponentCategoriesJson(
                    components = components as List<ScpComponentDto>,
                    categories = categories as List<ScpComponentCategoryDto>,
                    cdnPrefix = cdnPrefix ?: throw Util.missingProperty("cdnPrefix", "cdnPrefix",
                            reader)
            )
        } else {
            // For example, with only categories present mask0 is 0xfffffffd; its set bit 0 makes
            // the synthetic constructor use listOf() for components while categories is taken as
            // read.
            val localConstructor: Constructor<ScpComponentCategoriesJson> =
                    this.constructorRef ?: ScpComponentCategoriesJson::class.java.getDeclaredConstructor(List::class.java,
                            List::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // A missing cdnPrefix fails here with missingProperty on either path; the trailing
            // null fills the constructor's marker parameter.
            localConstructor.newInstance(components, categories, cdnPrefix ?:
                    throw Util.missingProperty("cdnPrefix", "cdnPrefix", reader), mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ScpComponentCategoriesJson?) {
        if (value_ == null) {
            // A null value is rejected rather than written as JSON null; wrapping the adapter with
            // nullSafe() allows nulls.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("components")
        listOfScpComponentDtoAdapter.toJson(writer, value_.components)
        writer.name("categories")
        listOfScpComponentCategoryDtoAdapter.toJson(writer, value_.categories)
        writer.name("cdnPrefix")
        stringAdapter.toJson(writer, value_.cdnPrefix)
        writer.endObject()
    }
}
