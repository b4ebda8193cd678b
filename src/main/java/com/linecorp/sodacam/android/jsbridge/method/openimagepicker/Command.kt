/*
 * Maps picker command strings to Command values and back, and supplies a Moshi adapter so the enum
 * can be read from and written to JSON by its string value.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.FromJson as m45
import com.squareup.moshi.ToJson as sbb

enum class Command(val value: String) {
    NONE("none"),
    CREATE("create"),
    READ("read"),
    DELETE("delete");

    companion object {
        /**
         * Matching ignores case and returns null when nothing matches, so "READ" gives READ while
         * "update" gives null.
         */
        fun findByValue(value: String): Command? {
            return Command.values().find { it.value.equals(value, ignoreCase = true) }
        }
    }

    class CommandJsonAdapter : JsonAdapter<Command>() {
        @m45
        override fun fromJson(reader: JsonReader): Command? {
            // A JSON null is consumed with nextNull and yields null; an unrecognised string also
            // yields null through findByValue instead of failing the parse.
            if (reader.peek() != JsonReader.Token.NULL) {
                return findByValue(reader.nextString())
            }
            return reader.nextNull()
        }

        @sbb
        override fun toJson(writer: JsonWriter, value: Command?) {
            // A null Command writes a JSON null; otherwise its lower-case string value is written.
            writer.value(value?.value)
        }
    }
}
