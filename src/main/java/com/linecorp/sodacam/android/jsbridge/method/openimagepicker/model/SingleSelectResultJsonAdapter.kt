package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Maps SingleSelectResult to and from JSON with the keys type, base64Image, landmarks, fullPaths
 * and fileNames, and never reads or writes isError. fromJson clears one mask bit for each key it
 * sees. When all five keys appear it builds the object directly; otherwise it uses the reflected
 * default-argument constructor, so absent keys take the class defaults. toJson writes all five
 * keys, nulls included.
 */
internal class SingleSelectResultJsonAdapter(moshi: Moshi) : JsonAdapter<SingleSelectResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "base64Image", "landmarks",
            "fullPaths", "fileNames")

    private val typeAdapter: JsonAdapter<Type> = moshi.adapter<Type>(Type::class.java, emptySet(), "type")

    private val base64ImageAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "base64Image")

    /**
     * Unlike base64ImageAdapter, this adapter is nullable, so a JSON null for landmarks is kept
     * instead of throwing.
     */
    private val landmarksAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "landmarks")

    /**
     * This adapter is also used for fileNames, which has the same nullable List<String> type.
     */
    private val fullPathsAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "fullPaths")

    @Volatile
    private var constructorRef: Constructor<SingleSelectResult>? = null

    /**
     * 40 is the exact length of "GeneratedJsonAdapter(SingleSelectResult)".
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("SingleSelectResult").append(')')
        }

    override fun fromJson(reader: JsonReader): SingleSelectResult {
        var type: Type? = null
        var base64Image: String? = null
        var landmarks: String? = null
        var fullPaths: List<String>? = null
        var fileNames: List<String>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null type or base64Image throws, while the three nullable keys accept JSON
                    // null.
                    type = typeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    base64Image = base64ImageAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("base64Image", "base64Image", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // The bit is cleared even for a JSON null, so the read value is used instead
                    // of the default; both are null here.
                    landmarks = landmarksAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    fullPaths = fullPathsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    fileNames = fullPathsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 is -1 with bits 0 to 4 cleared, so every key was present; bit 5, which
        // belongs to isError, stays set and is not part of this check.
        if (mask0 == 0xFFFFFFE0.toInt()) {
            return SingleSelectResult(
                    type = type!!,
                    base64Image = base64Image!!,
                    landmarks = landmarks,
                    fullPaths = fullPaths,
                    fileNames = fileNames
            )
        } else {
            // For example, {"base64Image":"x"} leaves the mask at 0xFFFFFFFD, so type becomes
            // SINGLE_SELECT and landmarks, fullPaths and fileNames take their null defaults.
            var localConstructor: Constructor<SingleSelectResult>? = constructorRef
            if (localConstructor == null) {
                localConstructor = SingleSelectResult::class.java.getDeclaredConstructor(Type::class.java,
                        String::class.java, String::class.java, List::class.java, List::class.java,
                        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The false for isError is ignored because bit 5 is always set, so the declared
            // default applies; the trailing null fills the marker parameter.
            return localConstructor.newInstance(type,
                    base64Image,
                    landmarks,
                    fullPaths,
                    fileNames,
                    false,
                    mask0,
                    null)
        }
    }

    /**
     * A null value throws here; wrap the adapter with nullSafe to emit JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: SingleSelectResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("base64Image")
        base64ImageAdapter.toJson(writer, value_.base64Image)
        writer.name("landmarks")
        landmarksAdapter.toJson(writer, value_.landmarks)
        writer.name("fullPaths")
        fullPathsAdapter.toJson(writer, value_.fullPaths)
        writer.name("fileNames")
        fullPathsAdapter.toJson(writer, value_.fileNames)
        writer.endObject()
    }
}
