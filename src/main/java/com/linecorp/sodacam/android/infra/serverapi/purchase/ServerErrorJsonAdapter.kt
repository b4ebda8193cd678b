/*
 * Converts the server's JSON error object to a ServerError and back, using five keys. fromJson
 * reads the object once and matches each key against the options table. It keeps each value
 * together with a flag for whether its key appeared. Only after the object is closed does it copy
 * the present values onto a new ServerError(), so absent keys keep whatever that constructor sets.
 * toJson always writes all five keys in a fixed order. The three string keys share one String
 * adapter, while errorCode and timestamp each have their own.
 */
package com.linecorp.sodacam.android.infra.serverapi.purchase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ServerErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServerError>() {
    /**
     * selectName returns the index of a key in this table, so the numbers in fromJson's when
     * branches must follow this order.
     */
    private val options: JsonReader.Options =
    JsonReader.Options.of("errorCode", "errorMessage", "internalErrorMessage", "internalTraceId",
        "timestamp")

    private val errorCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "errorCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "errorMessage")

    private val timestampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "timestamp")

    /**
     * Capacity 33 is the exact length of the result: 21 + 11 + 1 characters.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ServerError").append(')') }

    override fun fromJson(reader: JsonReader): ServerError {
        reader.beginObject()
        var errorCode: Int? = null
        var errorCodeSet = false
        var errorMessage: String? = null
        var errorMessageSet = false
        var internalErrorMessage: String? = null
        var internalErrorMessageSet = false
        var internalTraceId: String? = null
        var internalTraceIdSet = false
        var timestamp: Long? = null
        while (reader.hasNext()) {
            // selectName gives -1 for a key not in options and does not consume it, so the else
            // branch must skip the name first and then its value.
            when (reader.selectName(options)) {
                0 -> {
                    errorCode = errorCodeAdapter.fromJson(reader)
                    // errorCode and timestamp reject JSON null by throwing. The string keys keep
                    // whatever the adapter returns and still count as set.
                    if (errorCode == null) {
                        throw Util.unexpectedNull("errorCode", "errorCode", reader)
                    }
                    errorCodeSet = true
                }
                1 -> {
                    errorMessage = stringAdapter.fromJson(reader)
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
                4 -> {
                    timestamp = timestampAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ServerError()
        if (errorCodeSet) {
            result.code = errorCode!!
        }
        if (errorMessageSet) {
            result.message = errorMessage
        }
        // Key names and fields differ here: internalErrorMessage goes to reason and
        // internalTraceId goes to path.
        if (internalErrorMessageSet) {
            result.reason = internalErrorMessage
        }
        if (internalTraceIdSet) {
            result.path = internalTraceId
        }
        // timestamp needs no flag, because a present key either set it to a non-null value or
        // threw above, so null here means the key was absent.
        if (null != timestamp) {
            result.timestamp = timestamp
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ServerError?) {
        // A null value is refused rather than written as JSON null; callers who need that must
        // wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        errorCodeAdapter.toJson(writer, value.code)
        writer.name("errorMessage")
        stringAdapter.toJson(writer, value.message)
        writer.name("internalErrorMessage")
        stringAdapter.toJson(writer, value.reason)
        writer.name("internalTraceId")
        stringAdapter.toJson(writer, value.path)
        writer.name("timestamp")
        timestampAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }
}
