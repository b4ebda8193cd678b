/*
 * Reads and writes EPEnhanceCreateGroupResponse as a JSON object with the fields message and data,
 * passing each value to an adapter obtained from the Moshi instance. fromJson matches field names
 * against the options table and records in a bitmask which fields appeared. It then calls either
 * the plain constructor or a cached reflective constructor that fills absent fields with their
 * declared defaults. toJson always writes both fields in a fixed order.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EPEnhanceCreateGroupResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EPEnhanceCreateGroupResponse>() {
    /**
     * The order here fixes the selectName results: 0 is message and 1 is data.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("message", "data")

    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")

    private val dataAdapter: JsonAdapter<EPEnhanceCreateGroupResult> =
        moshi.adapter(EPEnhanceCreateGroupResult::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<EPEnhanceCreateGroupResponse>? = null

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("EPEnhanceCreateGroupResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): EPEnhanceCreateGroupResponse {
        var message: String? = null
        var data: EPEnhanceCreateGroupResult? = null
        // All bits start set; bit 0 tracks message and bit 1 tracks data.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the default.
                    message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown names return -1 and are skipped together with their value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits still set in mask0 mark properties missing from the JSON; those take the constructor defaults.
        return if (mask0 == 0x3.inv()) {
            EPEnhanceCreateGroupResponse(
                message = message as String,
                data = data as EPEnhanceCreateGroupResult
            )
        } else {
            // Kotlin's default-argument constructor takes the bitmask and a marker, and each set
            // bit selects that parameter's default. Example: with only message present, mask0 =
            // -2, so data becomes EMPTY.
            val localConstructor = this.constructorRef
                ?: EPEnhanceCreateGroupResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    EPEnhanceCreateGroupResult::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            localConstructor.newInstance(
                message,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EPEnhanceCreateGroupResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        messageAdapter.toJson(writer, value_.message)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
