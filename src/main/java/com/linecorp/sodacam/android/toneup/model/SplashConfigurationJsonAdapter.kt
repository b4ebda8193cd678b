/*
 * Reads and writes SplashConfiguration as JSON with Moshi for the keys id, noticeTimeout and
 * waitingTime. fromJson records in a bit mask which keys appeared. When all three appeared, it
 * calls the normal constructor. Otherwise it calls the Kotlin synthetic defaults constructor,
 * which it finds by reflection and caches in cachedConstructor, so missing keys get the class
 * defaults. toJson writes all three keys in order and rejects a null value.
 */
package com.linecorp.sodacam.android.toneup.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class SplashConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SplashConfiguration>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "noticeTimeout", "waitingTime")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "id"
    )

    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(
        Float::class.javaObjectType,
        emptySet(),
        "noticeTimeout"
    )

    @Volatile
    private var cachedConstructor: Constructor<SplashConfiguration>? = null

    override fun fromJson(reader: JsonReader): SplashConfiguration {
        var id: Int? = null
        var noticeTimeout: Float? = null
        var waitingTime: Float? = null
        // Starts as -1, with every bit set. Bit 0, 1 or 2 is cleared when id, noticeTimeout or
        // waitingTime is read, even if its JSON value is null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    noticeTimeout = floatAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    waitingTime = floatAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 means the low three bits are all cleared, so every key was present. Example: {"id":3}
        // leaves mask = -1 and ~1 = -2, which takes the reflective branch.
        if (mask == -8) {
            return SplashConfiguration(
                id,
                noticeTimeout,
                waitingTime
            )
        } else {
            val constructorRef = cachedConstructor
            val localConstructor: Constructor<SplashConfiguration> = if (constructorRef == null) {
                // The signature is the three properties, then an int mask whose set bits mark
                // parameters to default, then the DefaultConstructorMarker placeholder, which is
                // passed as null below.
                SplashConfiguration::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, Float::class.javaObjectType,
                    Float::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { cachedConstructor = it }
            } else {
                constructorRef
            }
            // Call the synthetic constructor with default arguments.
            return localConstructor.newInstance(
                id,
                noticeTimeout,
                waitingTime,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SplashConfiguration?) {
        return writeSplashConfiguration(writer, value)
    }

    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("SplashConfiguration").append(')')
        }
    }

    private fun writeSplashConfiguration(
        writer: JsonWriter,
        value_: SplashConfiguration?
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("noticeTimeout")
        floatAdapter.toJson(writer, value_.noticeTimeout)
        writer.name("waitingTime")
        floatAdapter.toJson(writer, value_.waitingTime)
        writer.endObject()
    }
}
