/*
 * Converts RenderImageResponse to and from JSON with Moshi, using adapters fetched from the Moshi
 * instance for String, nullable String and JSONObject. fromJson tracks in a bit mask which of the
 * defaulted properties were present. It then calls the constructor directly or uses the reflective
 * defaults constructor, which is cached in constructorRef.
 */
package com.linecorp.sodacam.android.jsbridge.method.renderimage

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class RenderImageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RenderImageResponse>() {

    @Volatile
    private var constructorRef: Constructor<RenderImageResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "base64Image",
        "landmarks",
        "resultJson",
    )

    /**
     * Non-null adapter for base64Image; landmarks uses the nullable adapter below.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "base64Image",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "landmarks",
    )

    private val jsonObjectAdapter: JsonAdapter<JSONObject?> = moshi.adapter(
        JSONObject::class.java,
        emptySet(),
        "resultJson",
    )

    override fun fromJson(reader: JsonReader): RenderImageResponse {
        var base64Image: String? = null
        var landmarks: String? = null
        var resultJson: JSONObject? = null
        // A cleared bit marks a property read from JSON; set bits take the constructor default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // base64Image has no default, so it clears no mask bit, and a JSON null for it
                // fails immediately.
                0 -> base64Image = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("base64Image", "base64Image", reader)
                1 -> {
                    landmarks = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    resultJson = jsonObjectAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared, so both landmarks and resultJson were present; bit 0
        // is never cleared because base64Image needs no default.
        if (mask == -7) {
            return RenderImageResponse(
                base64Image = base64Image ?: throw Util.missingProperty("base64Image", "base64Image", reader),
                landmarks = landmarks,
                resultJson = resultJson,
            )
        }
        // The defaults constructor takes the three properties, then the mask and a marker.
        val constructor = this.constructorRef ?: RenderImageResponse::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            JSONObject::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        // Example: when only base64Image and landmarks are present, mask is -1 and 2.inv(), which
        // is -3, so resultJson takes its null default.
        return constructor.newInstance(
            base64Image ?: throw Util.missingProperty("base64Image", "base64Image", reader),
            landmarks,
            resultJson,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: RenderImageResponse?) {
        // A null value is refused; wrap the adapter with nullSafe() to write nulls.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // All three keys are written in the same order as options.
        writer.beginObject()
        writer.name("base64Image")
        stringAdapter.toJson(writer, value.base64Image)
        writer.name("landmarks")
        nullableStringAdapter.toJson(writer, value.landmarks)
        writer.name("resultJson")
        jsonObjectAdapter.toJson(writer, value.resultJson)
        writer.endObject()
    }

    /**
     * Returns GeneratedJsonAdapter(RenderImageResponse) with a starting builder capacity of 41.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("RenderImageResponse")
        append(')')
    }
}
