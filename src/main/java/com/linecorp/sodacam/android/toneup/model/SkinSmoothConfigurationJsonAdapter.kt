/*
 * Converts SkinSmoothConfiguration to and from JSON objects with Moshi for the keys id, version,
 * min and max. fromJson scans the object once, matching each name against the prebuilt options
 * table, and then builds the object from the four collected values. toJson writes the same four
 * keys in a fixed order through the same shared adapters, and throws when given a null value.
 */
package com.linecorp.sodacam.android.toneup.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class SkinSmoothConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SkinSmoothConfiguration>() {
    /**
     * Order matters: selectName returns the index of the matching name in this list, and the
     * branches 0 to 3 in fromJson rely on that order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "version", "min", "max")

    /**
     * One adapter for boxed Int serves both id and version; the name argument only labels errors.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "id"
    )

    /**
     * Shared by min and max in the same way as intAdapter.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(
        Float::class.javaObjectType,
        emptySet(),
        "min"
    )

    override fun fromJson(reader: JsonReader): SkinSmoothConfiguration {
        // A key absent from the JSON leaves its local at null, and that null is passed to the
        // constructor as is, since no mask records which keys were seen.
        var id: Int? = null
        var version: Int? = null
        var min: Float? = null
        var max: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // -1 means the name is not in options, and selectName leaves it unconsumed, so
                    // both the name and its value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> id = intAdapter.fromJson(reader)
                1 -> version = intAdapter.fromJson(reader)
                2 -> min = floatAdapter.fromJson(reader)
                3 -> max = floatAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        return SkinSmoothConfiguration(
            id = id,
            version = version,
            min = min,
            max = max
        )
    }

    override fun toJson(writer: JsonWriter, value: SkinSmoothConfiguration?) {
        return writeSkinSmoothConfiguration(writer, value)
    }

    override fun toString(): String {
        // Capacity 45 is exactly the length of the produced text.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("SkinSmoothConfiguration").append(')')
        }
    }

    private fun writeSkinSmoothConfiguration(
        writer: JsonWriter,
        value_: SkinSmoothConfiguration?
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Keys go out in the same order as options.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("version")
        intAdapter.toJson(writer, value_.version)

        writer.name("min")
        floatAdapter.toJson(writer, value_.min)

        writer.name("max")
        floatAdapter.toJson(writer, value_.max)

        writer.endObject()
    }
}
