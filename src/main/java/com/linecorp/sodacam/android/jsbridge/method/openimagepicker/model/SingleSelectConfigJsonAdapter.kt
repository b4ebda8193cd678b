package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts SingleSelectConfig to and from a JSON object with the single boolean key keepImageFile
 * via Moshi. Parsing tracks that key in a bitmask. If the key was present it uses the plain
 * constructor, and otherwise the reflected default-argument constructor cached in constructorRef.
 */
internal class SingleSelectConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SingleSelectConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keepImageFile")

    private val keepImageFileAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "keepImageFile")

    @Volatile
    private var constructorRef: Constructor<SingleSelectConfig>? = null

    /**
     * 40 is the exact length of "GeneratedJsonAdapter(SingleSelectConfig)".
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("SingleSelectConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): SingleSelectConfig {
        // This starts as false, not null, but without the key it only reaches the default-argument
        // constructor, which ignores it while bit 0 is set.
        var keepImageFile: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws here; a missing key does not.
                    keepImageFile = keepImageFileAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("keepImageFile", "keepImageFile", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"keepImageFile":true} clears bit 0 and gives 0xFFFFFFFE, so the direct
        // path runs, while {} leaves the mask at -1 and the default false applies.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return SingleSelectConfig(
                    keepImageFile = keepImageFile!!
            )
        } else {
            var localConstructor: Constructor<SingleSelectConfig>? = constructorRef
            if (localConstructor == null) {
                localConstructor = SingleSelectConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The mask tells the constructor which arguments to replace with declared defaults,
            // and the trailing null fills its marker parameter.
            return localConstructor.newInstance(keepImageFile,
                    mask0,
                    null)
        }
    }

    /**
     * A null value throws here; callers wrap the adapter with nullSafe to write JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: SingleSelectConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keepImageFile")
        keepImageFileAdapter.toJson(writer, value_.keepImageFile)
        writer.endObject()
    }
}
