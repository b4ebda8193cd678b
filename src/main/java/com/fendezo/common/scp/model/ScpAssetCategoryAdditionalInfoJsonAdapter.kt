/*
 * Converts ScpAssetCategoryAdditionalInfo to and from a JSON object whose five keys each carry a
 * nullable string. Reading starts every property at null, skips unknown keys and keeps whatever
 * the shared String adapter yields, so a missing key and an explicit JSON null end the same way.
 * The primary constructor is then called directly, as no parameter has a default and no presence
 * mask is needed. Writing emits all five keys in a fixed order.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ScpAssetCategoryAdditionalInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ScpAssetCategoryAdditionalInfo>() {
    /**
     * Indexes 0 to 4 from selectName follow this key order and must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bgColor", "defaultContent",
        "defaultContentOriginalMode", "defaultContentHdMode", "makeupType")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "bgColor")

    override fun fromJson(reader: JsonReader): ScpAssetCategoryAdditionalInfo {
        reader.beginObject()
        var bgColor: String? = null
        var defaultContent: String? = null
        var defaultContentOriginalMode: String? = null
        var defaultContentHdMode: String? = null
        var makeupType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Values are kept as returned, null included; if a key repeats, its last
                // occurrence wins.
                0 -> bgColor = stringAdapter.fromJson(reader)
                1 -> defaultContent = stringAdapter.fromJson(reader)
                2 -> defaultContentOriginalMode = stringAdapter.fromJson(reader)
                3 -> defaultContentHdMode = stringAdapter.fromJson(reader)
                4 -> makeupType = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return ScpAssetCategoryAdditionalInfo(
            bgColor = bgColor,
            defaultContent = defaultContent,
            defaultContentOriginalMode = defaultContentOriginalMode,
            defaultContentHdMode = defaultContentHdMode,
            makeupType = makeupType
        )
    }

    override fun toJson(writer: JsonWriter, value_: ScpAssetCategoryAdditionalInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are handed to the String adapter as well rather than skipped here, so
        // how they appear in the output rests on that adapter and the writer.
        writer.beginObject()
        writer.name("bgColor")
        stringAdapter.toJson(writer, value_.bgColor)
        writer.name("defaultContent")
        stringAdapter.toJson(writer, value_.defaultContent)
        writer.name("defaultContentOriginalMode")
        stringAdapter.toJson(writer, value_.defaultContentOriginalMode)
        writer.name("defaultContentHdMode")
        stringAdapter.toJson(writer, value_.defaultContentHdMode)
        writer.name("makeupType")
        stringAdapter.toJson(writer, value_.makeupType)
        writer.endObject()
    }

    /**
     * Capacity 52 is the exact length: 21 for the prefix, 30 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ScpAssetCategoryAdditionalInfo").append(')')
    }
}
