/*
 * Converts PhotoExtraData to and from a JSON object with six keys, including menuFrom, which the
 * class inherits rather than declares. The constructor parameters, layerType and isVip, take a
 * different route from the plain properties. The adapter tracks the parameters in a bit mask so
 * that missing ones get their Kotlin defaults, and it assigns the plain properties after
 * construction only when they are present. The reflective default-argument constructor is looked
 * up once and cached for later calls.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class PhotoExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PhotoExtraData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip", "path",
        "strokeType", "usedCutout", "menuFrom")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "layerType")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isVip")

    private val stringListAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "usedCutout")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "menuFrom")

    @Volatile
    private var constructorRef: Constructor<PhotoExtraData>? = null

    override fun fromJson(reader: JsonReader): PhotoExtraData {
        // This starts as false rather than null so that isVip!! below cannot fail; when the key is
        // missing, the mask bit still tells the constructor to use its own default.
        var isVip: Boolean? = false
        // Each set bit marks a constructor parameter still to be defaulted: bit 0 is layerType and
        // bit 1 is isVip. Starting at -1 sets every bit.
        var mask = -1
        var layerType: String? = null
        var path: String? = null
        var strokeType: String? = null
        var usedCutout: List<String>? = null
        var menuFrom: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    layerType = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                    // Clearing bit 0 records that layerType came from the JSON.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    isVip = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> path = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
                3 -> strokeType = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokeType", "strokeType", reader)
                4 -> usedCutout = this.stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usedCutout", "usedCutout", reader)
                5 -> menuFrom = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
            }
        }
        reader.endObject()
        // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, meaning both parameters were read, so the
        // ordinary constructor is called directly. For example, JSON holding only isVip leaves the
        // mask at 0xFFFFFFFE, which takes the reflective path with layerType passed as null and
        // replaced by PHOTO.
        val result = if (mask == 0xFFFFFFFC.toInt()) {
            PhotoExtraData(layerType as String, isVip!!)
        } else {
            // This is the Kotlin synthetic constructor that takes the parameters, the default mask
            // and a DefaultConstructorMarker. Its parameter types must match the primary
            // constructor's exactly, or getDeclaredConstructor throws.
            val localConstructor: Constructor<PhotoExtraData> = this.constructorRef ?: PhotoExtraData::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(layerType, isVip, mask, null)
        }
        // Properties outside the constructor keep their initial values when their keys were absent
        // from the JSON.
        result.path = path ?: result.path
        result.strokeType = strokeType ?: result.strokeType
        result.usedCutout = usedCutout ?: result.usedCutout
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value_: PhotoExtraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("layerType")
        this.stringAdapter.toJson(writer, value_.layerType)
        writer.name("isVip")
        this.booleanAdapter.toJson(writer, value_.isVip)
        writer.name("path")
        this.stringAdapter.toJson(writer, value_.path)
        writer.name("strokeType")
        this.stringAdapter.toJson(writer, value_.strokeType)
        writer.name("usedCutout")
        this.stringListAdapter.toJson(writer, value_.usedCutout)
        writer.name("menuFrom")
        this.intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * 36 is the length of the result: 21 for the prefix, 14 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PhotoExtraData").append(')')
    }
}
