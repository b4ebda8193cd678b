/*
 * Converts TimeStampExtraData to and from a JSON object with the single key timeStampTime. A null
 * value for the key throws. A missing key leaves the mask at -1, so the cached synthetic defaults
 * constructor supplies the declared default. A present key gives mask -2 and a direct constructor
 * call.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * JSON adapter for TimeStampExtraData
 */
class TimeStampExtraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TimeStampExtraData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("timeStampTime")

    /**
     * The last argument only names the property this adapter is looked up for.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),"timeStampTime")

    @Volatile
    private var constructorRef: Constructor<TimeStampExtraData>? = null

    override fun fromJson(reader: JsonReader): TimeStampExtraData {
        var timeStampTime: String? = null
        // Bit 0x1 stands for timeStampTime, constructor parameter 0.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null throws through unexpectedNull; the bit is cleared only after a
                    // non-null read.
                    timeStampTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStampTime", "timeStampTime", reader)
                    mask = mask and 0x00000001.inv()
                }
            }
        }
        reader.endObject()

        // -2 is -1 with bit 0x1 cleared, meaning timeStampTime was read. Any other mask uses the
        // synthetic constructor (String, int mask, marker), which fills the default.
        return if (mask != -2) {
            val localConstructor: Constructor<TimeStampExtraData>? = constructorRef ?:
                TimeStampExtraData::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            localConstructor!!.newInstance(timeStampTime, mask, null)
        } else {
            // timeStampTime is non-null here because reaching mask -2 requires passing the
            // unexpectedNull check.
            TimeStampExtraData(
                timeStampTime = timeStampTime as String,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TimeStampExtraData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timeStampTime")
        stringAdapter.toJson(writer, value.timeStampTime)
        writer.endObject()
    }

    override fun toString(): String {
        // 40 is the exact length: 21 for the prefix, 18 for the type name, and 1 for the
        // parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("TimeStampExtraData").append(')')
        }
    }
}
