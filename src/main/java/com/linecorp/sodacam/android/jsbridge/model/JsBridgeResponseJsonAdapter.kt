/*
 * Moshi adapter for JsBridgeResponse with one type argument; the adapter for result is obtained
 * from Moshi for that argument. fromJson requires a non-null success and builds the object from
 * it. It sets result only when the "result" key appeared, because result is a mutable property
 * rather than a constructor parameter. toJson writes both keys.
 */
package com.linecorp.sodacam.android.jsbridge.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class JsBridgeResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<JsBridgeResponse<T>>() {
    init {
        // Exactly one type argument is required, because types[0] is read when resultAdapter is
        // created.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options =
        JsonReader.Options.of("success", "result")

    private val successAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "success")

    private val resultAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(), "result")

    override fun fromJson(reader: JsonReader): JsBridgeResponse<T> {
        var success: Boolean? = null
        var result: T? = null
        // Unlike the other adapters, the mask starts at 0 and only records that "result" was seen
        // (bit 1). success needs no bit because it has no default.
        var mask0 = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails here with unexpectedNull; a missing key fails later
                    // with missingProperty.
                    success = successAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("success", "success", reader)
                }
                1 -> {
                    result = resultAdapter.fromJson(reader)
                    mask0 = mask0 or 0x2
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return JsBridgeResponse<T>(
            success = success ?: throw Util.missingProperty("success", "success", reader)
        ).apply {
            // A present "result": null still assigns null, which matches the initial value.
            if (mask0 != 0) {
                this.result = result
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: JsBridgeResponse<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        successAdapter.toJson(writer, value_.success)
        writer.name("result")
        resultAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    /**
     * 38 is the length of "GeneratedJsonAdapter(JsBridgeResponse)": 21 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("JsBridgeResponse").append(')')
        }
}
