/*
 * Reads and writes AsyncSaveImageParams as a JSON object with five keys. fromJson keeps a local
 * for each key and clears one bit of mask0 for each key it reads. If all five were read, it calls
 * the primary constructor. Otherwise it passes the locals plus the mask to a reflected
 * constructor, which fills each key whose bit is still set with the data class default. toJson
 * always writes all five keys, defaults included.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class AsyncSaveImageParamsJsonAdapter(moshi: Moshi) : JsonAdapter<AsyncSaveImageParams>() {
    /**
     * selectName maps these names to 0 through 4 in this order; any other name gives -1 and is
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("textureId",
            "width", "height", "fileType", "saveToTemp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "textureId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "fileType")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "saveToTemp")

    /**
     * The reflective lookup is done once and stored here. The field is volatile so the stored
     * value is seen across threads.
     */
    @Volatile
    private var constructorRef: Constructor<AsyncSaveImageParams>? = null

    /**
     * The prefix is 21 characters, the class name 20 and the parenthesis 1, so the capacity of 42
     * is the exact length.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AsyncSaveImageParams").append(')')
    }

    override fun fromJson(reader: JsonReader): AsyncSaveImageParams {
        // The primitive locals start at 0 and false, not null, because they still reach
        // newInstance when their key is missing, and a null could not be unboxed into an int or
        // boolean parameter. fileType may stay null since String is a reference type.
        var textureId: Int? = 0
        var width: Int? = 0
        var height: Int? = 0
        var fileType: String? = null
        var saveToTemp: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws through Util.unexpectedNull. A repeated key overwrites
                    // the earlier value and clears the same bit again.
                    textureId = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("textureId", "textureId", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    width = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("width", "width", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    height = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("height", "height", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    fileType = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("fileType", "fileType", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    saveToTemp = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("saveToTemp", "saveToTemp", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked case: with only fileType missing, bits 0, 1, 2 and 4 are cleared and mask0 is
        // 0xffffffe8 rather than 0xffffffe0. The else branch runs, and bit 3 makes the constructor
        // use the default "" in place of the null local.
        if (mask0 == 0xffffffe0.toInt()) {
            return AsyncSaveImageParams(
                    textureId!!,
                    width!!,
                    height!!,
                    fileType!!,
                    saveToTemp!!
            )
        } else {
            val localConstructor: Constructor<AsyncSaveImageParams> = this.constructorRef
                    ?: AsyncSaveImageParams::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            String::class.java, Boolean::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(
                    textureId,
                    width,
                    height,
                    fileType,
                    saveToTemp,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AsyncSaveImageParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("textureId")
        intAdapter.toJson(writer, value_.textureId)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("fileType")
        stringAdapter.toJson(writer, value_.fileType)
        writer.name("saveToTemp")
        booleanAdapter.toJson(writer, value_.saveToTemp)
        writer.endObject()
    }
}
