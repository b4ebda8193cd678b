/*
 * Reads and writes AsyncSaveImageArg as a JSON object with the keys callback, requestId and
 * params. fromJson reads the object once, keeps each known value and clears one bit of mask0 for
 * each key it finds. The mask then decides between the plain constructor and a reflected
 * constructor that also takes the mask. One String adapter serves both string keys, and params
 * goes through the AsyncSaveImageParams adapter from the same Moshi instance.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class AsyncSaveImageArgJsonAdapter(moshi: Moshi) : JsonAdapter<AsyncSaveImageArg>() {
    /**
     * The key order here fixes the indexes that selectName returns: 0 is callback, 1 is requestId
     * and 2 is params, and -1 is any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("callback", "requestId",
            "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "callback")

    private val paramsAdapter: JsonAdapter<AsyncSaveImageParams> =
            moshi.adapter(AsyncSaveImageParams::class.java, emptySet(), "params")

    /**
     * This is stored after the first reflective lookup. It is volatile so other threads see the
     * stored value, though threads that race may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AsyncSaveImageArg>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AsyncSaveImageArg").append(')')
    }

    override fun fromJson(reader: JsonReader): AsyncSaveImageArg {
        var callback: String? = null
        var requestId: String? = null
        var params: AsyncSaveImageParams? = null
        // -1 has every bit set. Bits 0, 1 and 2 belong to callback, requestId and params, and each
        // bit is cleared when its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a known key throws the exception from Util.unexpectedNull
                    // instead of storing null. A repeated key overwrites the earlier value.
                    callback = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("callback", "callback", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    requestId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("requestId", "requestId", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    params = paramsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("params", "params", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked case: with requestId absent, only bits 0 and 2 are cleared and mask0 ends at
        // 0xfffffffa. Bit 1 is still set, so the else branch passes that mask together with the
        // null local.
        if (mask0 == 0xfffffff8.toInt()) {
            return AsyncSaveImageArg(callback!!, requestId!!, params!!)
        } else {
            val localConstructor: Constructor<AsyncSaveImageArg> = this.constructorRef
                    ?: AsyncSaveImageArg::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, AsyncSaveImageParams::class.java,  Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it}
            return localConstructor.newInstance(callback, requestId, params, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AsyncSaveImageArg?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callback")
        stringAdapter.toJson(writer, value_.callback)
        writer.name("requestId")
        stringAdapter.toJson(writer, value_.requestId)
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.endObject()
    }
}
