/*
 * Converts SharpnessConfiguration to and from a JSON object with six keys. It uses one nullable
 * Int adapter for id and version and one nullable Float adapter for the four float fields.
 * fromJson never throws for a missing or null value: each field starts as null and changes only
 * when its key appears. The constructor then receives exactly what was read. toJson writes all six
 * keys in a fixed order and passes null values through the same adapters.
 */
package com.linecorp.sodacam.android.toneup.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SharpnessConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SharpnessConfiguration>() {
    /**
     * The index order here fixes the branches below: 0 is id, 1 version, 2 meanVar, 3 legacy, 4
     * intensity and 5 blendPercent.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "version", "meanVar", "legacy", "intensity", "blendPercent")

    /**
     * javaObjectType requests the boxed Integer adapter, which accepts a JSON null. That is what
     * lets id and version stay null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    /**
     * This single boxed Float adapter serves all four float fields.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "meanVar")

    /**
     * 44 is 21 + 22 + 1, the lengths of the three appended pieces.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(")
        append("SharpnessConfiguration")
        append(')')
    }

    override fun fromJson(reader: JsonReader): SharpnessConfiguration {
        var id: Int? = null
        var version: Int? = null
        var meanVar: Float? = null
        var legacy: Float? = null
        var intensity: Float? = null
        var blendPercent: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = intAdapter.fromJson(reader)
                }

                1 -> {
                    version = intAdapter.fromJson(reader)
                }

                2 -> {
                    meanVar = floatAdapter.fromJson(reader)
                }

                3 -> {
                    legacy = floatAdapter.fromJson(reader)
                }

                4 -> {
                    intensity = floatAdapter.fromJson(reader)
                }

                5 -> {
                    blendPercent = floatAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // No defaults are applied here. An empty object {} yields a configuration with all six
        // fields null, not the values from getDefault(). A repeated key keeps its last value.
        return SharpnessConfiguration(
            id = id,
            version = version,
            meanVar = meanVar,
            legacy = legacy,
            intensity = intensity,
            blendPercent = blendPercent,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SharpnessConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.name("meanVar")
        floatAdapter.toJson(writer, value_.meanVar)
        writer.name("legacy")
        floatAdapter.toJson(writer, value_.legacy)
        writer.name("intensity")
        floatAdapter.toJson(writer, value_.intensity)
        writer.name("blendPercent")
        floatAdapter.toJson(writer, value_.blendPercent)
        writer.endObject()
    }
}
