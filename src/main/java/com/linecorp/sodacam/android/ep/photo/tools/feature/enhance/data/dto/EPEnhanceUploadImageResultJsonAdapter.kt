/*
 * Reads and writes EPEnhanceUploadImageResult as a JSON object with "key" (a string) and "expired"
 * (a long). fromJson clears bit 0 or bit 1 of mask as each field is read, and it skips unknown
 * names. A mask of -4 calls the constructor directly. Any other value goes through a cached
 * reflective constructor that applies defaults for the missing fields. toJson always writes both
 * fields.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class EPEnhanceUploadImageResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EPEnhanceUploadImageResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key", "expired")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "key")

    /**
     * Uses the primitive long type, which matches the non-null expired property.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "expired")

    @Volatile
    private var constructorCache: Constructor<EPEnhanceUploadImageResult>? = null

    override fun fromJson(reader: JsonReader): EPEnhanceUploadImageResult {
        var key: String? = null
        // Starts at 0 rather than null because the reflective constructor takes a primitive long.
        // A null argument there could not be unboxed when "expired" is absent.
        var expired: Long? = 0

        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
                            reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    expired = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expired",
                            "expired", reader)
                    mask = mask and (2.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"key":"a"} clears only bit 0, giving -2. The reflective branch then runs, and
        // expired keeps its default of 0.
        return if (mask == -4) {
            EPEnhanceUploadImageResult(
                key = key!!,
                expired = expired!!
            )
        } else {
            val localConstructor: Constructor<EPEnhanceUploadImageResult>? = constructorCache ?:
                    EPEnhanceUploadImageResult::class.java.getDeclaredConstructor(String::class.java,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java)
                    .also { constructorCache = it }
            // The set bits in mask tell the constructor which of the passed values to replace with
            // defaults.
            localConstructor!!.newInstance(key, expired, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: EPEnhanceUploadImageResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("expired")
        longAdapter.toJson(writer, value_.expired)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(EPEnhanceUploadImageResult)"
    }
}
