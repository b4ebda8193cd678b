/*
 * Moshi adapter for the generic SanResultContainer, built with exactly one type argument that
 * picks the adapter for data. It creates the container with its no-arg constructor and then sets
 * only the properties found in the JSON, so absent ones keep their initial values.
 */
package com.fendezo.common.san.data.remote.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class SanResultContainerJsonAdapter<T>(
    moshi: Moshi,
    types: Array<out Type>
) : JsonAdapter<SanResultContainer<T>>() {
    init {
        // Construction fails unless exactly one Type was supplied for T; types[0] below relies on
        // this.
        require(types.size == 1) { "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}" }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("data", "message")

    private val dataAdapter: JsonAdapter<T?> =
        moshi.adapter(types[0], emptySet(), "data")

    private val messageAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): SanResultContainer<T> {
        reader.beginObject()
        // Bit 0 records that the data key appeared, even with a null value; data is assigned only
        // then.
        var mask0 = 0
        var data: T? = null
        var message: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 or 0x1
                }
                1 -> {
                    // A null message is rejected, while a missing one leaves the default empty
                    // string, which isSuccess treats as failure.
                    message = messageAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)
                }
            }
        }
        reader.endObject()
        return SanResultContainer<T>().also {
            if (mask0 != 0) {
                it.data = data
            }
            it.message = message ?: it.message
        }
    }

    override fun toJson(writer: JsonWriter, `value_`: SanResultContainer<T>?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, `value_`.data)

        writer.name("message")
        messageAdapter.toJson(writer, `value_`.message)

        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SanResultContainer")
            .append(')')
    }
}
