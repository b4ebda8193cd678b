/*
 * Moshi adapter that converts EnhanceModelInfo to and from the JSON keys model, crop_ratio and
 * resolution. fromJson skips unknown keys and clears one mask bit for each property it reads. With
 * all three present it calls the primary constructor; otherwise a reflectively found defaults
 * constructor fills the gaps with the Kotlin default values. toJson always writes all three keys.
 */
package com.linecorp.sodacam.android.edit.enhance.api.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class EnhanceModelInfoJsonAdapter(moshi: Moshi) : JsonAdapter<EnhanceModelInfo>() {
    /**
     * The index order here fixes the selectName results 0, 1 and 2 that fromJson matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("model", "crop_ratio",
            "resolution")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "model")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "scale")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "cropSize")

    @Volatile
    private var constructorRef: Constructor<EnhanceModelInfo>? = null

    override fun toString(): String = buildString(38) {
		    append("GeneratedJsonAdapter(").append("EnhanceModelInfo").append(')') }

    override fun fromJson(reader: JsonReader): EnhanceModelInfo {
        var model: String? = null
        var scale: Float = 0F
        var cropSize: Int = 0
        // Each set bit marks a property not read from the JSON, so its default is used
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // skipValue keeps the reader aligned past the whole value of the unknown key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    model = this.stringAdapter.fromJson(reader)
                    if (model == null) {
                        throw Util.unexpectedNull("model", "model", reader)
                    }

                    // An explicit JSON null for model throws above rather than falling back to the
                    // default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    scale = this.floatAdapter.fromJson(reader) as Float? ?:
                            throw Util.unexpectedNull("scale", "crop_ratio", reader)

                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    cropSize = this.intAdapter.fromJson(reader) as Int? ?:
                            throw Util.unexpectedNull("cropSize", "resolution", reader)

                    mask0 = mask0 and 4.inv()
                }
            }
        }

        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared, so every property was read. Example: if only model is
        // present, mask0 ends at -2 and the reflective path is taken.
        if (mask0 == -8) {
            return EnhanceModelInfo(model!!, scale, cropSize)
        } else {
            var constructorRef: Constructor<EnhanceModelInfo>? = this.constructorRef
            if (constructorRef == null) {
                // The extra Int parameter is the mask; its set bits tell the synthetic constructor
                // which arguments to replace with defaults.
                constructorRef = EnhanceModelInfo::class.java.getDeclaredConstructor(String::class.java,
                        Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)

                this.constructorRef = constructorRef
            }

            // The placeholders for unread properties (null, 0, 0) are ignored by the constructor,
            // and null fills the marker slot.
            return constructorRef.newInstance(model, scale, cropSize, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: EnhanceModelInfo?) {
	    if (value == null) {
	        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	    }

	    writer.beginObject()
		    writer.name("model")
        this.stringAdapter.toJson(writer, value.model)
		    writer.name("crop_ratio")
        this.floatAdapter.toJson(writer, value.scale)
		    writer.name("resolution")
        this.intAdapter.toJson(writer, value.cropSize)
	    writer.endObject()
    }
}
