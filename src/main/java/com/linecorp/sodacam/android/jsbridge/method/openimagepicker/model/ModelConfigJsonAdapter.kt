/*
 * Reads and writes ModelConfig as a JSON object whose only key is modelNames, through Moshi.
 * fromJson records in a bitmask which properties it saw. It builds the object directly when all of
 * them appear, and otherwise through Kotlin's default-argument constructor, which it finds by
 * reflection and caches in constructorRef. toJson always writes the key.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ModelConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ModelConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("modelNames")

    private val modelNamesAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "modelNames")

    @Volatile
    private var constructorRef: Constructor<ModelConfig>? = null

    /**
     * The capacity 33 is the exact length of "GeneratedJsonAdapter(ModelConfig)".
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ModelConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): ModelConfig {
        var modelNames_: List<String>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here instead of counting as an absent key.
                    modelNames_ = modelNamesAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("modelNames", "modelNames", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, and a repeated
                    // modelNames key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFE is -1 with bit 0 cleared, which means modelNames was read, so the plain
        // constructor always gets a non-null list.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return ModelConfig(
                    modelNames = modelNames_!!
            )
        } else {
            // If the key is absent, the mask stays -1 and this constructor applies the declared
            // default for every set bit. Concurrent first calls may each do the lookup, which only
            // repeats it.
            var localConstructor: Constructor<ModelConfig>? = constructorRef
            if (localConstructor == null) {
                localConstructor = ModelConfig::class.java.getDeclaredConstructor(List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(modelNames_,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ModelConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("modelNames")
        modelNamesAdapter.toJson(writer, value_.modelNames)
        writer.endObject()
    }
}
