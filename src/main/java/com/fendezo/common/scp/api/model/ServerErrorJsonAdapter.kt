/*
 * Reads and writes ServerError objects. fromJson collects the five known keys, skipping unknown
 * ones, then copies them into a new ServerError. Because each result is a new instance, isUnknown
 * is false for every error this adapter returns, even one with all default values. The numeric
 * fields keep 0 when absent but reject an explicit null. The three text fields are copied only
 * when their key appeared. toJson writes all five keys in a fixed order.
 */
package com.fendezo.common.scp.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ServerErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServerError>() {
    /**
     * The order of these names fixes the indices 0 to 4 matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "errorMessage",
        "internalErrorMessage", "internalTraceId", "timestamp")

    private val errorCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "errorCode")

    /**
     * A single adapter serves all three text fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "errorMessage")

    /**
     * Uses the primitive long type, matching the non-null timestamp property.
     */
    private val timestampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): ServerError {
        // Null in these two locals means the key never appeared, which is how absence is detected
        // later.
        var errorCode: Int? = null
        var errorMessage: String? = null
        var errorMessageSet = false
        var internalErrorMessage: String? = null
        var internalErrorMessageSet = false
        var internalTraceId: String? = null
        var internalTraceIdSet = false
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for errorCode or timestamp throws, because neither field can hold
                // null.
                0 -> errorCode = errorCodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
                        "errorCode", reader)
                1 -> {
                    errorMessage = stringAdapter.fromJson(reader)
                    // These set flags let an explicit null in the JSON overwrite the field, while
                    // an absent key leaves it untouched.
                    errorMessageSet = true
                }
                2 -> {
                    internalErrorMessage = stringAdapter.fromJson(reader)
                    internalErrorMessageSet = true
                }
                3 -> {
                    internalTraceId = stringAdapter.fromJson(reader)
                    internalTraceIdSet = true
                }
                4 -> timestamp = timestampAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                        "timestamp", reader)
            }
        }
        reader.endObject()
        // A new instance is created on every call, so it is never the shared UNKNOWN object.
        val localResult: ServerError = ServerError()
        // Example: JSON with no errorCode key leaves the local null, so the field keeps its
        // initial 0.
        localResult.errorCode = errorCode ?: localResult.errorCode
        if (errorMessageSet) {
            localResult.errorMessage = errorMessage
        }
        if (internalErrorMessageSet) {
            localResult.internalErrorMessage = internalErrorMessage
        }
        if (internalTraceIdSet) {
            localResult.internalTraceId = internalTraceId
        }
        localResult.timestamp = timestamp ?: localResult.timestamp
        return localResult
    }

    override fun toJson(writer: JsonWriter, value_: ServerError?) {
        // Null is refused here; callers that need to write null must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        errorCodeAdapter.toJson(writer, value_.errorCode)
        writer.name("errorMessage")
        stringAdapter.toJson(writer, value_.errorMessage)
        writer.name("internalErrorMessage")
        stringAdapter.toJson(writer, value_.internalErrorMessage)
        writer.name("internalTraceId")
        stringAdapter.toJson(writer, value_.internalTraceId)
        writer.name("timestamp")
        timestampAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(33) {
    		append("GeneratedJsonAdapter(").append("ServerError").append(')')
    	}
    }
}
