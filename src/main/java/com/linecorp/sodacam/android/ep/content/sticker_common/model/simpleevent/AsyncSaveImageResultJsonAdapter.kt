/*
 * Reads and writes AsyncSaveImageResult as a JSON object with the keys requestId and params.
 * fromJson records in mask0 which keys it saw. It builds the object directly when both keys are
 * present and through the mask-taking constructor otherwise. toJson writes both keys in order.
 * Unknown keys are skipped, and a JSON null for a known key throws.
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
class AsyncSaveImageResultJsonAdapter(moshi: Moshi) : JsonAdapter<AsyncSaveImageResult>() {
    /**
     * In selectName's result, index 0 is requestId and 1 is params; -1 marks a name that is not in
     * this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requestId", "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "requestId")

    private val paramsAdapter: JsonAdapter<AsyncSaveImageResultParams> =
            moshi.adapter(AsyncSaveImageResultParams::class.java, emptySet(), "params")

    /**
     * Holds the defaults constructor after its first lookup. It is volatile so other threads read
     * the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<AsyncSaveImageResult>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AsyncSaveImageResult").append(')')
    }

    override fun fromJson(reader: JsonReader): AsyncSaveImageResult {
        var requestId: String? = null
        var params: AsyncSaveImageResultParams? = null
        // All bits start set. Reading requestId clears bit 0 and reading params clears bit 1, so
        // when both are present the mask is 0xfffffffc.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value; a JSON null throws instead of
                    // being stored.
                    requestId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("requestId", "requestId", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    params = paramsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("params", "params", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked case: {"requestId":"a"} clears only bit 0 and leaves mask0 at 0xfffffffe, so
        // params comes from the else branch's default.
        if (mask0 == 0xfffffffc.toInt()) {
            return AsyncSaveImageResult(requestId!!, params!!)
        } else {
            // When a key is missing, the mask tells the defaults constructor what to fill: bit 0
            // gives "" and bit 1 gives AsyncSaveImageResultParams.getEmpty(). The lookup is cached
            // after the first call.
            val localConstructor: Constructor<AsyncSaveImageResult> = this.constructorRef
                    ?: AsyncSaveImageResult::class.java.getDeclaredConstructor(String::class.java,
                            AsyncSaveImageResultParams::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it}
            return localConstructor.newInstance(requestId, params, mask0, null)
        }
    }

    /**
     * Both keys are always written, even when they hold their defaults. A null value throws
     * instead of writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: AsyncSaveImageResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requestId")
        stringAdapter.toJson(writer, value_.requestId)
        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)
        writer.endObject()
    }
}
