/*
 * Reads and writes ScripStampExtraData with Moshi. fromJson collects values into locals, then
 * passes layerType and isVip to a constructor and assigns the other keys afterwards, each only
 * when present. A bitmask records which constructor parameters were missing. If none were, the
 * plain constructor is called; otherwise Kotlin's default-argument constructor is looked up once
 * by reflection, cached, and given the mask. toJson emits all eight keys in fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScripStampExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<ScripStampExtraData>() {
    /**
     * Index order here is the branch order in fromJson's when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "layerType",
        "isVip",
        "contentId",
        "extra",
        "path",
        "type",
        "usedContents",
        "menuFrom"
    )

    /**
     * Shared by layerType and contentId, both non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "layerType")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isVip")

    /**
     * Shared by extra and path, whose JSON null is kept rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "extra")

    /**
     * Shared by type and menuFrom.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "type")

    private val stringArrayAdapter: JsonAdapter<Array<String>?> =
        moshi.adapter(
            Types.arrayOf(String::class.java),
            emptySet(),
            "usedContents"
        )

    override fun fromJson(reader: JsonReader): ScripStampExtraData {
        var layerType: String? = null
        // Starts false so a primitive boolean can be passed even when isVip is absent; the mask
        // then makes the constructor use its own default.
        var isVip = false
        var contentId: String? = null
        var extra: String? = null
        var path: String? = null
        var type: Int? = null
        var usedContents: Array<String>? = null
        var menuFrom: Int? = null
        // Every bit starts set, meaning use the default; a bit is cleared when its constructor
        // parameter is read: bit 0 for layerType, bit 1 for isVip.
        var bitField0 = -1

        // These flags separate a key given as null from a missing key, because the values
        // themselves may be null.
        var extraSet = false
        var pathSet = false
        var usedContentsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    layerType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                    // Example: -1 with bit 0 cleared gives -2; clearing bit 1 as well gives -4,
                    // the value tested after the loop.
                    bitField0 = bitField0 and 1.inv()
                }
                1 -> {
                    isVip = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                    bitField0 = bitField0 and 2.inv()
                }
                2 -> contentId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                3 -> {
                    extra = nullableStringAdapter.fromJson(reader)
                    extraSet = true
                }
                4 -> {
                    path = nullableStringAdapter.fromJson(reader)
                    pathSet = true
                }
                5 -> type = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                6 -> {
                    usedContents = stringArrayAdapter.fromJson(reader)
                    usedContentsSet = true
                }
                7 -> menuFrom = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -4: layerType and isVip were both read, so no constructor defaults are needed
        return if (bitField0 == -4){
            // layerType is non-null here because its bit is cleared only after a non-null read.
            ScripStampExtraData(layerType!!, isVip).also {
                if (contentId != null) {
                    it.contentId = contentId
                }
                if (extraSet) {
                    it.extra = extra
                }
                if (pathSet) {
                    it.path = path
                }
                if (type != null) {
                    it.type = type
                }
                if (usedContentsSet) {
                    it.usedContents = usedContents
                }
                if (menuFrom != null) {
                    it.menuFrom = menuFrom
                }
            }
        } else {
            // The synthetic constructor takes the two parameters, the int mask and a marker; it is
            // found by reflection once and then reused from constructorCache.
            val ctor = constructorCache ?: ScripStampExtraData::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorCache = it }

            // Example: if only isVip was read, the mask is -3 with bit 0 still set, so the
            // constructor ignores the null layerType and uses its default while keeping the read
            // isVip.
            ctor.newInstance(layerType, isVip, bitField0, null).also {
                if (contentId != null) {
                    it.contentId = contentId!!
                }
                if (extraSet) {
                    it.extra = extra
                }
                if (pathSet) {
                    it.path = path
                }
                if (type != null) {
                    it.type = type!!
                }
                if (usedContentsSet) {
                    it.usedContents = usedContents
                }
                if (menuFrom != null) {
                    it.menuFrom = menuFrom!!
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ScripStampExtraData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("isVip")
        booleanAdapter.toJson(writer, value_.isVip)
        writer.name("contentId")
        stringAdapter.toJson(writer, value_.contentId)
        writer.name("extra")
        nullableStringAdapter.toJson(writer, value_.extra)
        writer.name("path")
        nullableStringAdapter.toJson(writer, value_.path)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("usedContents")
        stringArrayAdapter.toJson(writer, value_.usedContents)
        writer.name("menuFrom")
        intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * Volatile so a constructor cached by one thread is visible to others; a race between threads
     * just repeats the same lookup.
     */
    @Volatile
    private var constructorCache: Constructor<ScripStampExtraData>? = null

    /**
     * 41 is the exact result length: 21 for the prefix, 19 for the class name, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ScripStampExtraData").append(')')
    }
}
