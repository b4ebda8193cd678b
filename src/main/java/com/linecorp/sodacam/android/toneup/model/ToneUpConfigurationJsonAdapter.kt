/*
 * Reads and writes ToneUpConfiguration as a JSON object, matching its six Json names. Reading
 * walks the object key by key into local variables and builds the data class only at the end,
 * while writing emits the six keys in a fixed order. One int adapter serves id and version, and
 * one float adapter serves the four strengths.
 */
package com.linecorp.sodacam.android.toneup.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ToneUpConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ToneUpConfiguration>() {

    /**
     * The index order here is the order the when branches in fromJson test, 0 for id through 5 for
     * darkCircle, so changing one means changing the other.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "version", "laughLine", "contour", "eyeSharpness", "darkCircle")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "id"
    )

    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(), "laughLine"
    )

    override fun fromJson(reader: JsonReader): ToneUpConfiguration {
        // Keys missing from the JSON leave their field null, and no getDefault() values are filled
        // in; a repeated key keeps its last value.
        var id: Int? = null
        var version: Int? = null
        var laughLine: Float? = null
        var contour: Float? = null
        var eyeSharpness: Float? = null
        var darkCircle: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                1 -> version = intAdapter.fromJson(reader)
                2 -> laughLine = floatAdapter.fromJson(reader)
                3 -> contour = floatAdapter.fromJson(reader)
                4 -> eyeSharpness = floatAdapter.fromJson(reader)
                5 -> darkCircle = floatAdapter.fromJson(reader)

                -1 -> {
                    // Unknown keys give -1, and both the name and its value must be consumed, so
                    // {"id":3,"extra":true} yields id 3 with every other field null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ToneUpConfiguration(
            id = id,
            version = version,
            laughLine = laughLine,
            contour = contour,
            eyeSharpness = eyeSharpness,
            darkCircle = darkCircle
        )
    }

    override fun toJson(writer: JsonWriter, value: ToneUpConfiguration?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()

        // Every key is written even when its value is null.
        writer.name("id")
        intAdapter.toJson(writer, value.id)

        writer.name("version")
        intAdapter.toJson(writer, value.version)

        writer.name("laughLine")
        floatAdapter.toJson(writer, value.laughLine)

        writer.name("contour")
        floatAdapter.toJson(writer, value.contour)

        writer.name("eyeSharpness")
        floatAdapter.toJson(writer, value.eyeSharpness)

        writer.name("darkCircle")
        floatAdapter.toJson(writer, value.darkCircle)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ToneUpConfiguration)"
    }
}
