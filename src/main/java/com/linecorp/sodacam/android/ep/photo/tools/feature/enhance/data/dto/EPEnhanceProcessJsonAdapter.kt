/*
 * Converts EPEnhanceProcess to and from a JSON object with a single "key" field that holds a list
 * of strings. fromJson matches each name against options and reads "key" with listAdapter. It
 * records in a bit mask which constructor parameters were supplied. When every parameter was seen
 * it calls the constructor directly; otherwise it uses a cached reflective constructor that fills
 * in defaults. toJson always writes "key", even when the list is empty.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class EPEnhanceProcessJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EPEnhanceProcess>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key")

    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ),
        emptySet(),
        "key"
    )

    @Volatile
    private var constructorCache: Constructor<EPEnhanceProcess>? = null

    override fun fromJson(reader: JsonReader): EPEnhanceProcess {
        var key: List<String>? = null

        // Starts with every bit set. Bit 0 is cleared once "key" is read, so a set bit marks a
        // parameter that still needs its default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "key" throws here rather than falling back to the default.
                    key = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("key", "key", reader)
                    mask = mask and 1.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 means only bit 0 was cleared, so "key" was present. With no "key" the mask stays -1,
        // and the reflective path lets the constructor supply the default.
        return if (mask == -2) {
            EPEnhanceProcess(
                key = key!!
            )
        } else {
            val localConstructor: Constructor<EPEnhanceProcess>? =
                constructorCache ?: EPEnhanceProcess::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java,
                ).also { constructorCache = it }
            localConstructor!!.newInstance(key, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: EPEnhanceProcess?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        listAdapter.toJson(writer, value_.key)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(EPEnhanceProcess)"
    }
}
