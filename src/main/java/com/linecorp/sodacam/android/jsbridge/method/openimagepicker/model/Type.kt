package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * Lists the three picker result kinds with the string each one uses in JSON. fromValue matches
 * those strings without regard to case, and TypeJsonAdapter reads and writes them.
 */
enum class Type(
        val value: String
) {
    SINGLE_SELECT(value = "singleSelect"),
    MULTI_SELECT(value = "multiSelect"),
    CAMERA(value = "camera");

    companion object {
        /**
         * Returns null for an unrecognised string: "CAMERA" gives CAMERA, but "photo" gives null.
         */
        fun fromValue(value: String): Type? {
            for (type in enumValues<Type>()) {
                if (type.value.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            return null
        }
    }

    class TypeJsonAdapter : JsonAdapter<Type>() {
        @FromJson
        override fun fromJson(reader: JsonReader): Type?
                = if (reader.peek() != JsonReader.Token.NULL) fromValue(reader.nextString()) else reader.nextNull()

        @ToJson
        override fun toJson(writer: JsonWriter, value: Type?) {
            // A null Type is written as JSON null.
            writer.value(value?.value)
        }
    }
}
