/*
 * Converts Error to and from a JSON object with Moshi, handing each field to a per-type adapter
 * taken from the Moshi instance. fromJson records in a bit mask which keys were seen. It calls the
 * primary constructor when all three keys were read, and otherwise the Kotlin default-arguments
 * constructor so the data class defaults fill the gaps. toJson writes all three keys in a fixed
 * order.
 */
package com.linecorp.sodacam.android.jsbridge.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Error>() {
    /**
     * The index order is what selectName returns below: 0 errorCode, 1 errorMessage, 2 timestamp.
     * The JSON key is lowercase "timestamp" both when reading and when writing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "errorMessage",
        "timestamp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "errorCode")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "errorMessage")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "timeStamp")

    /**
     * Default-arguments constructor, found by reflection the first time it is needed and reused
     * after that; concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Error>? = null

    override fun fromJson(reader: JsonReader): Error {
        var errorCode: Int = 0
        var errorMessage: String? = null
        var timeStamp: Long? = null
        // A set bit means "use the default". Each key that is read clears its bit: bit 0
        // errorCode, bit 1 errorMessage, bit 2 timeStamp.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here because errorCode is a non-null Int; a
                    // missing key just leaves bit 0 set, so the default -1 is used, not this local
                    // 0.
                    errorCode = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("errorCode", "errorCode", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    errorMessage = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    timeStamp = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three bits were cleared. Example: with only errorCode and
        // errorMessage present, mask0 is 0xfffffffc, bit 2 is still set, so the else branch runs
        // and timeStamp gets its default null.
        return if (mask0 == 0xfffffff8.toInt()) {
            Error(
                errorCode = errorCode,
                errorMessage = errorMessage,
                timeStamp = timeStamp
            )
        } else {
            val localConstructor: Constructor<Error> = this.constructorRef ?:
            Error::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                localConstructor.newInstance(
                errorCode,
                errorMessage,
                timeStamp,
                mask0,
                null
                )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Error?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        intAdapter.toJson(writer, value_.errorCode)
        writer.name("errorMessage")
        stringAdapter.toJson(writer, value_.errorMessage)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timeStamp)
        writer.endObject()
    }

    /**
     * 27 is the exact length of "GeneratedJsonAdapter(Error)": 21 + 5 + 1.
     */
    override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Error").append(')')
        }

}
