/*
 * Converts BrushExtraData to and from JSON with Moshi, using one sub-adapter per key. fromJson
 * reads keys in any order, skips unknown names and throws on an explicit null for layerType, isVip
 * or menuFrom. layerType and isVip are constructor parameters, so a bitmask records which were
 * read; unless both were, a cached reflective constructor fills in defaults for the rest.
 * contentIds, menuFrom and usedContents are then assigned as properties, and toJson writes all
 * five keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrushExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<BrushExtraData>() {
    /**
     * Each name's position here is the index selectName returns, so reordering this list means
     * renumbering the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip",
        "contentIds", "menuFrom", "usedContents")

    private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "layerType")
    private val isVipAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isVip")
    private val contentIdsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "contentIds")
    private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "menuFrom")
    private val usedContentsAdapter: JsonAdapter<LongArray> =
        moshi.adapter(LongArray::class.java, emptySet(), "usedContents")

    @Volatile
    private var cachedConstructor: Constructor<BrushExtraData>? = null

    override fun fromJson(reader: JsonReader): BrushExtraData? {
        var layerType: String? = null
        // This false is only a placeholder: while bit 1 of the mask stays set, the constructor
        // ignores it and uses its own default.
        var isVip: Boolean? = false
        var contentIds: List<String>? = null
        var menuFrom: Int? = null
        var usedContents: LongArray? = null
        // These flags tell an absent key from one the adapter returned as null, so a null read
        // from JSON still replaces the property.
        var contentIdsSet = false
        var usedContentsSet = false

        // A cleared bit marks a constructor parameter that was read from JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    layerType = this.layerTypeAdapter.fromJson(reader)
                    if (layerType == null) {
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                    }
                    // -2 clears bit 0 (layerType) and -3 below clears bit 1 (isVip), so with both
                    // keys present the mask is -1 & -2 & -3 = -4.
                    mask = mask and -2
                }
                1 -> {
                    isVip = this.isVipAdapter.fromJson(reader)
                    if (isVip == null) {
                        throw Util.unexpectedNull("isVip", "isVip", reader)
                    }
                    mask = mask and -3
                }
                2 -> {
                    contentIds = this.contentIdsAdapter.fromJson(reader)
                    contentIdsSet = true
                }
                3 -> {
                    menuFrom = this.menuFromAdapter.fromJson(reader)
                    if (menuFrom == null) {
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                    }
                }
                4 -> {
                    usedContents = this.usedContentsAdapter.fromJson(reader)
                    usedContentsSet = true
                }
            }
        }

        reader.endObject()
        // With only layerType present the mask is -2 and bit 1 is still set, so the constructor
        // taking a mask and marker runs and isVip gets its default; with neither key the mask
        // stays -1 and both defaults apply.
        val result = if (mask == -4) {
            BrushExtraData(layerType as String, isVip as Boolean)
        } else {
            val constructor = cachedConstructor ?: BrushExtraData::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            }
            constructor.newInstance(layerType, isVip, mask, null)
        }
        if (contentIdsSet)
            result.contentIds = contentIds
        // menuFrom is not a constructor parameter, so an absent key keeps whatever value
        // construction gave it.
        result.menuFrom = menuFrom ?: result.menuFrom
        if (usedContentsSet)
            result.usedContents = usedContents
        return result
    }

    override fun toJson(writer: JsonWriter, value: BrushExtraData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject()
        writer.name("layerType")
        this.layerTypeAdapter.toJson(writer, value.layerType)
        writer.name("isVip")
        this.isVipAdapter.toJson(writer, value.isVip)
        writer.name("contentIds")
        this.contentIdsAdapter.toJson(writer, value.contentIds)
        writer.name("menuFrom")
        this.menuFromAdapter.toJson(writer, value.menuFrom)
        writer.name("usedContents")
        this.usedContentsAdapter.toJson(writer, value.usedContents)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("BrushExtraData").append(')').toString()
    }
}
