/*
 * Converts between JSON objects and CollectionModel with Moshi. fromJson reads the cdnPrefix and
 * templates keys through a delegate adapter for each type and records in a bit mask which keys it
 * saw. When both keys are present, it calls the primary constructor directly. Otherwise it looks
 * up a mask-taking constructor by reflection once, caches it, and reuses it; toJson always writes
 * both keys in the same order.
 */
package com.linecorp.sodacam.android.studio.data

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class CollectionModelJsonAdapter(moshi: Moshi) : JsonAdapter<CollectionModel>() {
    /**
     * selectName returns the position in this list, so 0 means cdnPrefix and 1 means templates,
     * and the when branches in fromJson rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cdnPrefix", "templates")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "cdnPrefix")

    private val templatesAdapter: JsonAdapter<List<Template>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Template::class.java),
            emptySet(), "templates")

    /**
     * Volatile makes a lookup done on one thread visible to other threads; concurrent first calls
     * may each look it up and get the same constructor.
     */
    @Volatile
    private var constructor: Constructor<CollectionModel>? = null

    override fun fromJson(reader: JsonReader): CollectionModel {
        var cdnPrefix: String? = null
        var templates: List<Template>? = null
        // Each property read clears its bit; -4 means every property was present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options returns -1 and is skipped along with its value; a repeated key
            // overwrites the earlier value and clears the same bit again.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws instead of falling back to a default.
                    cdnPrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cdnPrefix",
                        "cdnPrefix", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    templates = templatesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templates",
                        "templates", reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -4) {
            return CollectionModel(
                cdnPrefix = cdnPrefix!!,
                templates = templates!!
            )
        } else {
            // Missing properties: use the synthetic constructor that applies defaults.
            @Suppress("UNCHECKED_CAST") val constructor = this.constructor ?: CollectionModel::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            // Bits still set in mask tell the constructor which parameters to default: JSON with
            // only templates leaves -1 and not 2 = -3, so bit 0 asks for cdnPrefix's default and
            // the null passed for it is not used.
            return constructor.newInstance(
                cdnPrefix,
                templates,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CollectionModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("cdnPrefix")
        stringAdapter.toJson(writer, value_.cdnPrefix)

        writer.name("templates")
        templatesAdapter.toJson(writer, value_.templates)

        writer.endObject()
    }

    /**
     * The capacity of 37 is the exact length of the returned text.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CollectionModel").append(')')
    }
}
