/*
 * Reads and writes AsyncHideProgress as a JSON object with keys callback, status, errorCode and
 * serverErrorCode, using Moshi string and int adapters. fromJson records the keys it saw in a bit
 * mask; when all four appear it calls the plain constructor, otherwise it calls the Kotlin
 * default-argument constructor by reflection so missing properties take their declared defaults.
 * That constructor is looked up once and cached in a volatile field. toJson writes all four keys
 * and throws on a null value.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class AsyncHideProgressJsonAdapter(moshi: Moshi) : JsonAdapter<AsyncHideProgress>() {

    /**
     * The key order fixes the indices 0 to 3 that selectName returns below, and so which mask bit
     * each key clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("callback", "status", "errorCode", "serverErrorCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "callback")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "errorCode")

    /**
     * Volatile so a constructor cached on one thread is seen by others; a race at worst looks it
     * up twice.
     */
    @Volatile
    private var constructorRef: Constructor<AsyncHideProgress>? = null

    override fun fromJson(reader: JsonReader): AsyncHideProgress {
        var callback: String? = null
        var status: String? = null
        // Starts at 0 rather than null because the reflective constructor takes a primitive int
        // and would reject null; the 0 is ignored whenever the errorCode bit stays set.
        var errorCode: Int? = 0
        var serverErrorCode: String? = null
        // Each bit still set marks a property that was not read and takes its default
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) when (reader.selectName(this.options)) {
            0 -> {
                // A key present with a JSON null throws instead of falling back to the default.
                callback = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callback", "callback", reader)
                mask0 = mask0 and 1.inv()
            }
            1 -> {
                status = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                mask0 = mask0 and 2.inv()
            }
            2 -> {
                errorCode = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode", "errorCode", reader)
                mask0 = mask0 and 4.inv()
            }
            3 -> {
                serverErrorCode = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverErrorCode", "serverErrorCode", reader)
                mask0 = mask0 and 8.inv()
            }
            -1 -> {
                // Keys outside the four options are skipped with their values.
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // -16 is -1 with its low four bits cleared, so it means every key was read; for example,
        // seeing only status and errorCode leaves -1 & ~2 & ~4 = -7.
        if (mask0 == -16) {
            return AsyncHideProgress(callback as String, status as String, errorCode as Int, serverErrorCode as String)
        }
        // Some properties are missing, so the synthetic constructor applies their defaults
        val localConstructor: Constructor<AsyncHideProgress> = this.constructorRef
            ?: AsyncHideProgress::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask's set bits tell the synthetic constructor which arguments to replace with
        // defaults; with mask -7, callback becomes "HideProgress" and serverErrorCode becomes
        // empty, while the passed nulls for them are ignored.
        return localConstructor.newInstance(callback, status, errorCode, serverErrorCode, mask0, null)
    }

    private fun writeValue(writer: JsonWriter, value_: AsyncHideProgress?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("callback")
            this.stringAdapter.toJson(writer, value_.callback)
            writer.name("status")
            this.stringAdapter.toJson(writer, value_.status)
            writer.name("errorCode")
            this.intAdapter.toJson(writer, value_.errorCode)
            writer.name("serverErrorCode")
            this.stringAdapter.toJson(writer, value_.serverErrorCode)
            writer.endObject()
        }
    }

    override fun toJson(writer: JsonWriter, value_: AsyncHideProgress?) {
        writeValue(writer, value_)
    }

    override fun toString(): String = StringBuilder(39).append("GeneratedJsonAdapter(").append("AsyncHideProgress").append(')').toString()
}
