/*
 * Converts SpringTimeStamp objects to and from JSON with keys layerOid, dateType, date and
 * preferredLocal, which fill the properties layerOid, dataType, dateDouble and preferredLocal.
 * layerOid is required. dataType, dateDouble and preferredLocal are defaulted constructor
 * parameters tracked in a bitmask, which picks either the primary constructor or the cached
 * synthetic defaults constructor. All four values are constructor arguments, so nothing is
 * assigned after construction.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * JSON adapter for SpringTimeStamp
 */
class TextStickerExtraData_SpringTimeStampJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextStickerExtraData.SpringTimeStamp>() {

    /**
     * Index 1, "dateType", fills the dataType local, and index 2, "date", fills dateDouble; the
     * branches in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "layerOid", "dateType", "date", "preferredLocal"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "layerOid")
    private val dateDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "dateDouble")
    private val preferredLocalAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "preferredLocal")

    @Volatile
    private var constructorRef: Constructor<TextStickerExtraData.SpringTimeStamp>? = null

    override fun fromJson(reader: JsonReader): TextStickerExtraData.SpringTimeStamp {
        var layerOid: String? = null
        var dataType: String? = null
        var dateDouble: Double? = null
        var preferredLocal: String? = null

        // Bits 0x2, 0x4 and 0x8 stand for dataType, dateDouble and preferredLocal, constructor
        // positions 1 to 3.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    layerOid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerOid", "layerOid", reader)
                }

                1 -> {
                    // A JSON null for dateType fails here, even though the parameter has a
                    // default; the bit is cleared only after a non-null read.
                    dataType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataType", "dateType", reader)
                    mask = mask and 0x00000002.inv()
                }

                2 -> {
                    dateDouble = dateDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }

                3 -> {
                    preferredLocal = preferredLocalAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }

            }
        }
        reader.endObject()

        // -15 is -1 with 0x2, 0x4 and 0x8 cleared (2+4+8 = 14), meaning all three defaulted values
        // were read.
        return if (mask != -15) {
            // Looks up and caches the synthetic constructor: the four declared parameter types,
            // the int mask and the marker type.
            val localConstructor: Constructor<TextStickerExtraData.SpringTimeStamp>? = constructorRef ?: run {
                TextStickerExtraData.SpringTimeStamp::class
                    .java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Double::class.javaObjectType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            }
            // dataType may still be null on this path when its key was absent; its bit then stays
            // set, so the constructor uses the default instead of the null.
            localConstructor!!.newInstance(
                layerOid ?: throw Util.missingProperty("layerOid", "layerOid", reader),
                dataType,
                dateDouble,
                preferredLocal,
                mask,
                null
            )
        } else {
            // Reached only with mask -15, which requires dataType to have been read and checked
            // non-null, so the cast holds.
            TextStickerExtraData.SpringTimeStamp(
                layerOid ?: throw Util.missingProperty("layerOid", "layerOid", reader), dataType as String, dateDouble, preferredLocal
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TextStickerExtraData.SpringTimeStamp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerOid")
        stringAdapter.toJson(writer, value.layerOid)
        // Written under the key dateType, which options maps back to dataType, so output reads
        // back into the same properties.
        writer.name("dateType")
        stringAdapter.toJson(writer, value.dataType)
        writer.name("date")
        dateDoubleAdapter.toJson(writer, value.dateDouble)
        writer.name("preferredLocal")
        preferredLocalAdapter.toJson(writer, value.preferredLocal)
        writer.endObject()
    }

    override fun toString(): String {
        // 58 is the exact length: 21 for the prefix, 36 for the type name, and 1 for the
        // parenthesis.
        return buildString(58) {
            append("GeneratedJsonAdapter(").append("TextStickerExtraData.SpringTimeStamp").append(')')
        }
    }
}
