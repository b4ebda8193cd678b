/*
 * Maps MethodType to and from its key string in JSON, reading null and unknown keys as NONE.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.FromJson as FromJsonMarker
import com.squareup.moshi.ToJson as ToJsonMarker

internal class MethodTypeEnumJsonAdapter : JsonAdapter<MethodType>() {

    @FromJsonMarker
    override fun fromJson(reader: JsonReader): MethodType {
        return if (reader.peek() == JsonReader.Token.NULL) {
            // The null token must be consumed here, or the reader would stay on it and the next
            // read would fail.
            MethodType.NONE.also { reader.nextNull<Unit>() }
        } else {
            val keyName = reader.nextString()

            MethodType.fromKeyName(keyName)
        }
    }

    @ToJsonMarker
    override fun toJson(
        out: JsonWriter,
        methodType: MethodType?
    ) {
        // A null value is written as NONE's key, so the output is a string and not JSON null.
        out.value((methodType ?: MethodType.NONE).keyName)
    }
}
