/*
 * Reads and writes ErrorResult as an object with a single "error" key, passing the nested value to
 * the adapter Moshi supplies for Error. fromJson notes whether that key appeared. If it did, the
 * primary constructor is called. If not, the default-arguments constructor gives error its default
 * null.
 */
package com.linecorp.sodacam.android.jsbridge.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("error")

    private val errorAdapter: JsonAdapter<Error?> = moshi.adapter(Error::class.java, emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<ErrorResult>? = null

    override fun fromJson(reader: JsonReader): ErrorResult {
        var error: Error? = null
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted here and kept as a null error.
                    error = errorAdapter.fromJson(reader)
                    // Clears bit 0. Assigning instead of and-ing gives the same value, because
                    // only one bit is tracked and mask0 starts at -1.
                    mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "error" is absent, mask0 stays -1, so the reflective path runs with bit 0 still set.
        return if (mask0 == 0xfffffffe.toInt()) {
            ErrorResult(
                error = error
            )
        } else {
            // The signature matches the synthetic constructor: the Error parameter, an int mask,
            // then the marker. It is cached in constructorRef after the first lookup.
            val localConstructor: Constructor<ErrorResult> = this.constructorRef ?:
                ErrorResult::class.java.getDeclaredConstructor(Error::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                localConstructor.newInstance(
                error,
                mask0,
                null
                )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    /**
     * 33 is the length of "GeneratedJsonAdapter(ErrorResult)": 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ErrorResult").append(')')
        }
}
