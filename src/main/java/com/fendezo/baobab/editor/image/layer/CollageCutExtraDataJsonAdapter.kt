/*
 * Converts CollageCutExtraData to and from JSON with Moshi. fromJson accepts keys in any order,
 * skips unknown names and throws on an explicit null for any known key. A bitmask records which
 * constructor parameters, layerType and isVip, were read; unless both were, a cached reflective
 * constructor supplies the defaults. oid, path, strokeType and menuFrom are then assigned as
 * properties, and toJson writes all six keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CollageCutExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<CollageCutExtraData>() {
    /**
     * Each name's index here is the value selectName returns and must stay in step with the branch
     * numbers below.
     */
    private val options:JsonReader.Options = JsonReader.Options.of("layerType",
        "isVip", "oid", "path",
        "strokeType", "menuFrom")

    /**
     * One String adapter serves layerType, oid, path and strokeType, for both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "layerType")

    private val isVipAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isVip")
    private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "menuFrom")

    @Volatile
    private var cachedConstructor: Constructor<CollageCutExtraData>? = null

    override fun fromJson(reader: JsonReader): CollageCutExtraData? {
        var layerType: String? = null
        // Placeholder only: if isVip is absent, its mask bit stays set and the constructor
        // substitutes its default.
        var isVip: Boolean? = false
        var oid: String? = null
        var path: String? = null
        var strokeType: String? = null
        var menuFrom: Int? = null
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
                    layerType = this.stringAdapter.fromJson(reader)
                    if (layerType == null) {
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                    }
                    // Clears bit 0; -3 below clears bit 1, so reading both keys gives -1 & -2 & -3
                    // = -4.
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
                    oid = this.stringAdapter.fromJson(reader)
                    if (oid == null) {
                        throw Util.unexpectedNull("oid", "oid", reader)
                    }
                }
                3 -> {
                    path = this.stringAdapter.fromJson(reader)
                    if (path == null) {
                        throw Util.unexpectedNull("path", "path", reader)
                    }
                }
                4 -> {
                    strokeType = this.stringAdapter.fromJson(reader)
                    if (strokeType == null) {
                        throw Util.unexpectedNull("strokeType", "strokeType", reader)
                    }
                }
                5 -> {
                    menuFrom = this.menuFromAdapter.fromJson(reader)
                    if (menuFrom == null) {
                        throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                    }
                }
            }
        }
        reader.endObject()

        // A mask of -4 means both parameters came from JSON. Example: if only isVip is present,
        // the mask is -3 with bit 0 set, so the mask-taking constructor supplies layerType's
        // default "COLLAGE_CUT".
        val result: CollageCutExtraData = if (mask == -4) {
            CollageCutExtraData(layerType as String, isVip as Boolean)
        } else {
            val constructor = cachedConstructor ?: CollageCutExtraData::class.java.getDeclaredConstructor(
                String::class.java, Boolean::class.javaPrimitiveType,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            }
            constructor.newInstance(layerType, isVip, mask, null)
        }
        // Each fallback keeps the value set during construction, so an absent key leaves an empty
        // string, or for menuFrom the value construction gave it.
        result.oid = oid ?: result.oid
        result.path = path ?: result.path
        result.strokeType = strokeType ?: result.strokeType
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value: CollageCutExtraData?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerType")
        this.stringAdapter.toJson(writer, value.layerType)
        writer.name("isVip")
        this.isVipAdapter.toJson(writer, value.isVip)
        writer.name("oid")
        this.stringAdapter.toJson(writer, value.oid)
        writer.name("path")
        this.stringAdapter.toJson(writer, value.path)
        writer.name("strokeType")
        this.stringAdapter.toJson(writer, value.strokeType)
        writer.name("menuFrom")
        this.menuFromAdapter.toJson(writer, value.menuFrom)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 41 is the length of "GeneratedJsonAdapter(CollageCutExtraData)": 21 + 19 + 1.
        return StringBuilder(41).append("GeneratedJsonAdapter(").append("CollageCutExtraData").append(")").toString()
    }
}
