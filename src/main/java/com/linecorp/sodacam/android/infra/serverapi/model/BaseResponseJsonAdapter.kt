/*
 * Moshi adapter that maps BaseResponse<T> to and from a JSON object with the keys result, error
 * and etag. It picks the result adapter from the single type argument given at construction.
 * fromJson accepts keys in any order, skips unknown ones, and overwrites the defaults of a new
 * BaseResponse only for keys it saw. toJson always writes the three keys in a fixed order.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type
import unnamed.SmartToStringBase

class BaseResponseJsonAdapter<T : SmartToStringBase>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<BaseResponse<T>>() {
    init {
        // types[0] selects resultAdapter below, so any count other than one fails here instead of
        // at decode time.
        require(types.size == 1) { "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}" }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("result", "error", "etag")

    private val resultAdapter: JsonAdapter<T?> = moshi.adapter(types[0], setOf(), "result")

    private val errorAdapter: JsonAdapter<ModelHolder> = moshi.adapter(ModelHolder::class.java, setOf(),"error")

    private val etagAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "etag")

    override fun fromJson(reader: JsonReader): BaseResponse<T> {
        reader.beginObject()

        var result: T? = null
        var error: ModelHolder? = null
        var etag: String? = null

        // These flags tell an absent key from one given as null, so only keys actually present
        // replace the defaults.
        var result_set = false

        var etag_set = false

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result = this.resultAdapter.fromJson(reader)
                    result_set = true
                }
                1 -> {
                    // A JSON null for error throws instead of replacing the non-null default.
                    error = this.errorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "error",
                        "error",
                        reader
                    )
                }
                2 -> {
                    etag = this.etagAdapter.fromJson(reader)
                    etag_set = true
                }
            }
        }

        reader.endObject()
        return BaseResponse<T>().also {
            if (result_set) it.result = result
            // When error never appeared, the instance keeps its initial ModelHolder.modelInstance.
            it.error = error ?: it.error
            if (etag_set) it.etag = etag
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseResponse<T>?) {
        if (value == null) {
            // A null response is rejected; nullSafe() wraps this adapter to write JSON null
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        this.resultAdapter.toJson(writer, value.result)
        writer.name("error")
        this.errorAdapter.toJson(writer, value.error)
        writer.name("etag")
        this.etagAdapter.toJson(writer, value.etag)
        writer.endObject()
    }

    override fun toString() = buildString(34) {
        append("GeneratedJsonAdapter(").append("BaseResponse").append(')')
    }
}
