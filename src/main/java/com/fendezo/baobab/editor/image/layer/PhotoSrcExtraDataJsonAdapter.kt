/*
 * Converts PhotoSrcExtraData to and from a JSON object with the keys layerType, isVip,
 * behindSubject, bgSeparation and the inherited menuFrom. Reading fills nullable locals and
 * records in a bit mask which constructor parameters were seen. It then constructs the object,
 * either directly or through the cached default-argument constructor, and copies any property
 * values that were present onto it. Writing emits all five keys in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class PhotoSrcExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PhotoSrcExtraData>() {
    /**
     * The when branches in fromJson depend on this order, from index 0 for layerType to index 4
     * for menuFrom.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip",
        "behindSubject", "bgSeparation", "menuFrom")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "layerType")

    /**
     * One Boolean adapter serves isVip, behindSubject and bgSeparation.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isVip")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "menuFrom")

    @Volatile
    private var constructorRef: Constructor<PhotoSrcExtraData>? = null

    override fun fromJson(reader: JsonReader): PhotoSrcExtraData {
        var isVip: Boolean? = false
        var layerType: String? = null
        var behindSubject: Boolean? = null
        var bgSeparation: Boolean? = null
        var menuFrom: Int? = null
        // Bit 0 stands for layerType and bit 1 for isVip; a set bit tells the default-argument
        // constructor to substitute the declared default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    layerType = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    isVip = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip", "isVip", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                // Unlike the constructor parameters, these properties need no mask bit, because
                // they are left at their initial values when absent.
                2 -> behindSubject = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("behindSubject", "behindSubject", reader)
                3 -> bgSeparation = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgSeparation", "bgSeparation", reader)
                4 -> menuFrom = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom", "menuFrom", reader)
            }
        }
        reader.endObject()
        // Both bits cleared means the JSON supplied both parameters. An empty object keeps the
        // mask at -1, so the reflective call applies both defaults, PHOTO_SRC and false.
        val result = if (mask == 0xFFFFFFFC.toInt()) {
            PhotoSrcExtraData(layerType as String, isVip!!)
        } else {
            // The constructor is looked up once and stored in the @Volatile field. The trailing
            // Int and DefaultConstructorMarker parameters are the mask and the marker that Kotlin
            // adds to constructors with default arguments.
            val localConstructor = this.constructorRef ?: PhotoSrcExtraData::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(layerType, isVip, mask, null)
        }
        result.behindSubject = behindSubject ?: result.behindSubject
        result.bgSeparation = bgSeparation ?: result.bgSeparation
        result.menuFrom = menuFrom ?: result.menuFrom
        return result
    }

    override fun toJson(writer: JsonWriter, value_: PhotoSrcExtraData?) {
        if (value_ == null) {
            // Null is rejected; wrapping this adapter with nullSafe() writes null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("layerType")
        this.stringAdapter.toJson(writer, value_.layerType)
        writer.name("isVip")
        this.booleanAdapter.toJson(writer, value_.isVip)
        writer.name("behindSubject")
        this.booleanAdapter.toJson(writer, value_.behindSubject)
        writer.name("bgSeparation")
        this.booleanAdapter.toJson(writer, value_.bgSeparation)
        writer.name("menuFrom")
        this.intAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    /**
     * 39 matches the output length: 21 for the prefix, 17 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PhotoSrcExtraData").append(')')
    }
}
