/*
 * Converts ScpAssetCategoryDto to and from a JSON object with eight named fields, using Moshi
 * adapters created once per adapter instance. Reading matches each name against a fixed option
 * list and records in a bit mask which defaulted properties appeared. It then builds the DTO
 * either with the primary constructor or with a cached reflective defaults constructor. Writing
 * emits every field in a fixed order, and toJson simply delegates to writeDto.
 */
package com.fendezo.common.scp.data.remote

import com.fendezo.common.scp.model.ScpAssetCategoryAdditionalInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [ScpAssetCategoryDto].
 */
class ScpAssetCategoryDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScpAssetCategoryDto>() {

    /**
     * Order matters: selectName returns the index of the matched name in this list, and each index
     * is the case number handled in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "modified", "title", "id", "type", "assetIds", "subType", "defaultCategory",
            "additionalInfo"
        )

    /**
     * Shared by both modified and id, just as stringAdapter below serves both title and type.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "modified")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val assetIdsAdapter =
        moshi.adapter<List<Long>>(
            Types.newParameterizedType(List::class.java, java.lang.Long::class.java),
            emptySet(),
            "assetIds"
        )
    private val subTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "subType")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "defaultCategory")
    private val additionalInfoAdapter: JsonAdapter<ScpAssetCategoryAdditionalInfo?> =
        moshi.adapter(ScpAssetCategoryAdditionalInfo::class.java, emptySet(), "additionalInfo")

    /**
     * Holds the reflective constructor so the lookup normally happens once per adapter; concurrent
     * first calls may each look it up, and the last write is kept.
     */
    @Volatile private var constructorCache: Constructor<ScpAssetCategoryDto>? = null

    override fun fromJson(reader: JsonReader): ScpAssetCategoryDto {
        var defaultCategory: Boolean? = false
        reader.beginObject()
        // All bits start set, and only bit 4 (assetIds, parameter four) and bit 6
        // (defaultCategory, parameter six) are cleared as they are read. Reading both leaves
        // 0xFFFFFFFF minus 0x10 and 0x40, which is 0xFFFFFFAF.
        var mask = 0xFFFFFFFF.toInt()
        var modified: Long? = null
        var id: Long? = null
        var assetIds: List<Long>? = null
        var title: String? = null
        var type: String? = null
        var subType: String? = null
        var additionalInfo: ScpAssetCategoryAdditionalInfo? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are consumed together with their value so the loop stays in
                    // step with the stream.
                    reader.skipName()
                    reader.skipValue()
                }
                // For the four required fields, an explicit JSON null fails here, while an absent
                // field fails later as missing.
                0 -> modified = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified", "modified", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                3 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                4 -> {
                    assetIds = assetIdsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetIds", "assetIds", reader)
                    mask = mask and 0x00000010.inv()
                }
                // subType and additionalInfo accept JSON null and stay null when absent.
                5 -> subType = subTypeAdapter.fromJson(reader)
                6 -> {
                    defaultCategory = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("defaultCategory", "defaultCategory", reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> additionalInfo = additionalInfoAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Both defaulted properties were read: the primary constructor can be used directly.
        if (mask == 0xFFFFFFAF.toInt()) {
            // The non-null assertions on assetIds and defaultCategory hold here because the mask
            // shows both were read, and their reads reject null.
            return ScpAssetCategoryDto(
                modified = modified ?: throw Util.missingProperty("modified", "modified", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                assetIds = assetIds!!,
                subType = subType,
                defaultCategory = defaultCategory!!,
                additionalInfo = additionalInfo
            )
        } else {
            // Otherwise go through the synthetic defaults constructor with the missing-value mask.
            val localConstructor = constructorCache ?: ScpAssetCategoryDto::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType,
                String::class.java, List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                ScpAssetCategoryAdditionalInfo::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
            // Arguments follow the parameter order of the lookup. Where a mask bit is still set,
            // the passed value (a null assetIds or the placeholder false) is ignored and the
            // declared default is used instead. The trailing null fills the marker slot.
            return localConstructor.newInstance(
                modified ?: throw Util.missingProperty("modified", "modified", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                assetIds, subType, defaultCategory, additionalInfo, mask, null
            )
        }
    }

    fun writeDto(writer: JsonWriter, value: ScpAssetCategoryDto?) {
        if (value == null) {
            // Null cannot be written directly; the message points callers to nullSafe() for
            // nullable output.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight fields are written in the same order as the options list, including the
        // nullable ones.
        writer.beginObject()
        writer.name("modified")
        longAdapter.toJson(writer, value.modified)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("assetIds")
        assetIdsAdapter.toJson(writer, value.assetIds)
        writer.name("subType")
        subTypeAdapter.toJson(writer, value.subType)
        writer.name("defaultCategory")
        booleanAdapter.toJson(writer, value.defaultCategory)
        writer.name("additionalInfo")
        additionalInfoAdapter.toJson(writer, value.additionalInfo)
        writer.endObject()
    }

    override fun toJson(writer: JsonWriter, value: ScpAssetCategoryDto?) = writeDto(writer, value)

    /**
     * Capacity 41 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ScpAssetCategoryDto").append(')')
    }
}
