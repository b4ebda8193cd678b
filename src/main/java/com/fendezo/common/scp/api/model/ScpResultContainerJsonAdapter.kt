/*
 * Reads and writes ScpResultContainer<T>, where the payload type T is supplied at construction as
 * the single element of types. fromJson collects the four known keys, skipping unknown ones. It
 * then builds a fresh container and copies in only the values that were present, so absent keys
 * keep the class's initial values. toJson always writes all four keys in a fixed order.
 */
package com.fendezo.common.scp.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class ScpResultContainerJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<ScpResultContainer<T>>() {
    init {
        // Exactly one type argument is accepted. For example, ScpResultContainer<Foo> arrives as
        // types = [Foo]; an empty or longer array throws IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("result", "error", "etag", "containerId")

    /**
     * Resolving this adapter from types[0] is what lets result parse as the concrete payload type
     * and not as a generic map.
     */
    private val resultAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(),
        "result")

    private val errorAdapter: JsonAdapter<ServerError?> = moshi.adapter(ServerError::class.java,
        emptySet(), "error")

    private val etagAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "etag")

    private val containerIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "containerId")

    override fun fromJson(reader: JsonReader): ScpResultContainer<T> {
        var result: T? = null
        // These flags tell an absent key from one whose value was null, so only keys actually seen
        // overwrite the new container's fields.
        var resultSet = false
        var error: ServerError? = null
        var errorSet = false
        var etag: String? = null
        var containerId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result = resultAdapter.fromJson(reader)
                    resultSet = true
                }
                1 -> {
                    error = errorAdapter.fromJson(reader)
                    errorSet = true
                }
                // etag may be missing from the JSON, but an explicit null for it throws.
                2 -> etag = etagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("etag", "etag", reader)
                3 -> containerId = containerIdAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        val localResult: ScpResultContainer<T> = ScpResultContainer()
        if (resultSet) {
            localResult.result = result
        }
        if (errorSet) {
            localResult.error = error
        }
        // When etag was absent, the property's own initial value is kept.
        localResult.etag = etag ?: localResult.etag
        // Assigned unconditionally, so an absent key leaves containerId null.
        localResult.containerId = containerId
        return localResult
    }

    override fun toJson(writer: JsonWriter, value_: ScpResultContainer<T>?) {
        // Null is refused here; callers that need to write null must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value_.result)
        writer.name("error")
        errorAdapter.toJson(writer, value_.error)
        writer.name("etag")
        etagAdapter.toJson(writer, value_.etag)
        writer.name("containerId")
        containerIdAdapter.toJson(writer, value_.containerId)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(40) {
    		append("GeneratedJsonAdapter(").append("ScpResultContainer").append(')')
    	}
    }
}
