/*
 * Converts StudioModel to and from a JSON object with the names cdnPrefix, categories, templates
 * and pageToken. fromJson reads the three constructor properties while clearing one mask bit for
 * each. It builds the object directly when all three were read; otherwise it calls a constructor
 * found by reflection, which fills the missing ones with the class defaults. pageToken is not a
 * constructor parameter, so it is assigned only after the object exists. toJson writes all four
 * names in a fixed order.
 */
package com.linecorp.sodacam.android.studio.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StudioModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StudioModel>() {
    /**
     * selectName returns the position of a name in this list, and the when branches 0 to 3 in
     * fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cdnPrefix", "categories",
        "templates", "pageToken")

    private val cdnPrefixAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "cdnPrefix")

    /**
     * A nullable adapter because pageToken may be null, unlike cdnPrefix, which uses a non-null
     * adapter that throws on null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "pageToken")

    private val categoriesAdapter: JsonAdapter<List<Category>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(), "categories")

    private val templatesAdapter: JsonAdapter<List<Template>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Template::class.java),
            emptySet(), "templates")

    /**
     * The constructor is looked up on the first decode that lacks a constructor name and is reused
     * afterwards; volatile makes the stored value visible across threads.
     */
    @Volatile
    private var cachedConstructor: Constructor<StudioModel>? = null

    override fun fromJson(reader: JsonReader): StudioModel {
        val localResult: StudioModel
        // Each bit still set marks a property that was not read and takes its default.
        var mask0 = -1

        var cdnPrefix: String? = null
        var categories: List<Category>? = null
        var templates: List<Template>? = null
        var pageToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cdnPrefix = cdnPrefixAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cdnPrefix", "cdnPrefix", reader)
                    // A JSON null throws before this line, so a cleared bit always comes with a
                    // non-null value.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    categories = categoriesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("categories", "categories", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    templates = templatesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("templates", "templates", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                // pageToken is a body property, not a constructor one, so it takes no mask bit.
                3 -> pageToken = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check covers only bits 0 to 2, for example {"cdnPrefix":"x"} leaves 0xfffffffe, so
        // categories and templates are passed as null and the constructor replaces them with empty
        // lists.
        if (mask0 == 0xfffffff8.toInt()) {
            localResult = StudioModel(
                cdnPrefix = cdnPrefix!!,
                categories = categories!!,
                templates = templates!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<StudioModel>? = this.cachedConstructor
            if (localConstructor == null) {
                localConstructor = this.makeConstructor()
            }

            // The mask tells the constructor which arguments to replace with defaults; the
            // trailing null fills the marker parameter.
            localResult = localConstructor.newInstance(cdnPrefix, categories, templates, mask0, null)
        }
        // This runs on both paths because pageToken is a body property; it stays null when the
        // name was absent or held JSON null.
        localResult.pageToken = pageToken
        return localResult
    }
    override fun toJson(writer: JsonWriter, value: StudioModel?) {
        writeStudioModel(writer, value)
    }

    /**
     * A null value throws; a null pageToken is handed to the nullable adapter instead.
     */
    fun writeStudioModel(writer: JsonWriter, value_: StudioModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cdnPrefix")
        cdnPrefixAdapter.toJson(writer, value_.cdnPrefix)

        writer.name("categories")
        categoriesAdapter.toJson(writer, value_.categories)

        writer.name("templates")
        templatesAdapter.toJson(writer, value_.templates)

        writer.name("pageToken")
        nullableStringAdapter.toJson(writer, value_.pageToken)

        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("StudioModel").append(')') }

    /**
     * The parameter types must match the defaults constructor exactly: String, two List types, an
     * int mask, then the marker type.
     */
    private fun makeConstructor(): Constructor<StudioModel> {
        val localConstructor: Constructor<StudioModel> = StudioModel::class.java.getDeclaredConstructor(
            String::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = localConstructor
        return localConstructor
    }
}
