/*
 * Reads and writes GuidePopupInfo as a JSON object for Moshi. Reading matches each key against a
 * fixed option list, rejects an explicit null for any known key, skips unknown keys and then
 * overlays the values it found onto a default GuidePopupInfo. Writing always emits all five fields
 * in a fixed order.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GuidePopupInfoJsonAdapter(moshi: Moshi) : JsonAdapter<GuidePopupInfo>() {
    /**
     * The position of each name here is the index that selectName returns, so the order must match
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "resourceName",
        "url",
        "linkType"
    )

    /**
     * This one String adapter serves id, resourceName and url. The "id" argument is only the field
     * name Moshi uses in its messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val guidePopupTypeAdapter: JsonAdapter<GuidePopupType> = moshi.adapter(
        GuidePopupType::class.java,
        emptySet(),
        "type"
    )

    private val linkTypeAdapter: JsonAdapter<LinkType> = moshi.adapter(
        LinkType::class.java,
        emptySet(),
        "linkType"
    )

    override fun fromJson(reader: JsonReader): GuidePopupInfo {
        var id: String? = null
        var type: GuidePopupType? = null
        var resourceName: String? = null
        var url: String? = null
        var linkType: LinkType? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key throws a JsonDataException that names the
                // field. A missing key does not throw.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                1 -> type = guidePopupTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type",
                    "type",
                    reader
                )
                2 -> resourceName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "resourceName",
                    "resourceName",
                    reader
                )
                3 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "url",
                    "url",
                    reader
                )
                4 -> linkType = linkTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "linkType",
                    "linkType",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that was never read leaves its variable null, so the default from the constructor
        // stays. For example, {"id":"a","x":1} produces id "a", type GUIDE_VIEW and linkType
        // INTERNAL, and the "x" key is skipped.
        val result = GuidePopupInfo()
        
        result.id = id ?: result.id
        result.type = type ?: result.type
        result.resourceName = resourceName ?: result.resourceName
        result.url = url ?: result.url
        result.linkType = linkType ?: result.linkType
        
        return result
    }

    override fun toJson(writer: JsonWriter, value_: GuidePopupInfo?) {
        // A null value is rejected here instead of being written as JSON null, so callers that
        // need null must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        guidePopupTypeAdapter.toJson(writer, value_.type)
        writer.name("resourceName")
        stringAdapter.toJson(writer, value_.resourceName)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("linkType")
        linkTypeAdapter.toJson(writer, value_.linkType)
        writer.endObject()
    }

    /**
     * Produces "GeneratedJsonAdapter(GuidePopupInfo)", and 36 is the initial capacity of the
     * builder.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
            .append("GuidePopupInfo")
        append(')')
    }
}
