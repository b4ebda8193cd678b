/*
 * Converts SimpleEventUrlRequestFailed to and from a JSON object with the keys requestId,
 * errorCode and response, where response maps to the property responseJson. fromJson reads each
 * known key through the String or Int delegate and skips unknown keys, and once the object closes
 * it requires all three to have been seen. toJson writes the three keys in that order.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SimpleEventUrlRequestFailedJsonAdapter(moshi: Moshi) : JsonAdapter<SimpleEventUrlRequestFailed>() {
    /**
     * selectName returns an index into this list, and that index picks the matching branch in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requestId", "errorCode", "response")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "requestId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "errorCode")

    override fun fromJson(reader: JsonReader): SimpleEventUrlRequestFailed {
        reader.beginObject()
        var requestId: String? = null
        var errorCode: Int? = null
        var responseJson: String? = null
        // No mask is kept because no property here has a default, so an absent key shows up as a
        // local that is still null after the loop.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    requestId = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at once with unexpectedNull, which is a
                    // different error from the missingProperty raised later for an absent key.
                    if (requestId == null){
                        throw Util.unexpectedNull("requestId",
                            "requestId", reader)
                    }

                }
                1 -> {
                    errorCode = this.intAdapter.fromJson(reader)
                    if (errorCode == null) {
                        throw Util.unexpectedNull("errorCode", "errorCode",
                            reader)
                    }

                }
                2 -> {
                    responseJson = this.stringAdapter.fromJson(reader)
                    if (responseJson == null){
                        throw Util.unexpectedNull("responseJson", "response",
                            reader)
                    }

                }
            }
        }
        reader.endObject()
        if (requestId == null){
            throw Util.missingProperty("requestId", "requestId", reader)
        }

        if (errorCode == null){
            throw Util.missingProperty("errorCode", "errorCode", reader)
        }

        // For example, {"requestId":"a","errorCode":3} gets through the loop but fails here, and
        // the error names responseJson with its JSON key response.
        if (responseJson == null) {
            throw Util.missingProperty("responseJson", "response",
                reader)
        }

        return SimpleEventUrlRequestFailed(requestId, errorCode, responseJson)
    }

    override fun toString(): String {
        return buildString(capacity = 49) {
            append("GeneratedJsonAdapter(").append("SimpleEventUrlRequestFailed").append(')')
        }
    }

    override fun toJson(writer: JsonWriter, value: SimpleEventUrlRequestFailed?) {
        // A null value throws rather than being written as JSON null; callers that need null use
        // the nullSafe() wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("requestId")
        this.stringAdapter.toJson(writer, value.requestId)
        writer.name("errorCode")
        this.intAdapter.toJson(writer, value.errorCode)
        writer.name("response")
        this.stringAdapter.toJson(writer, value.responseJson)
        writer.endObject()
    }
}
