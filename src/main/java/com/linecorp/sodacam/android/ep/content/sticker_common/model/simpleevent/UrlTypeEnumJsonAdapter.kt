/*
 * Moshi adapter that reads and writes UrlType as its keyName string, falling back to MOON in both
 * directions.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class UrlTypeEnumJsonAdapter : JsonAdapter<UrlType>() {
    
    @FromJson
    override fun fromJson(reader: JsonReader): UrlType =
        if (reader.peek() != JsonReader.Token.NULL) {
            // An unrecognised string, such as "fooAPI", also decodes to MOON.
            UrlType.findByKeyName(reader.nextString())
        } else {
            // The null token must be consumed so that the reader moves past it.
            reader.nextNull<Unit>()
            UrlType.MOON
        }

    
    @ToJson
    override fun toJson(writer: JsonWriter, value: UrlType?) {
        writer.value(value?.keyName ?: UrlType.MOON.keyName)
    }
}
