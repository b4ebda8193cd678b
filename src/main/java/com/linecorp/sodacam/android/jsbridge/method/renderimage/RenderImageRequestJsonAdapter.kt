/*
 * Converts RenderImageRequest to and from JSON with Moshi. Each property goes through a per-type
 * adapter that is fetched once from the Moshi instance at construction. fromJson walks the
 * object's keys and records in a bit mask which properties were present. When all eight were read,
 * it calls the Kotlin constructor directly; otherwise it uses the reflective defaults constructor,
 * so absent properties get their declared defaults. toJson writes the keys in a fixed order, and
 * the cached constructor reference is the only state that changes after construction.
 */
package com.linecorp.sodacam.android.jsbridge.method.renderimage

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.utils.ImageFileType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class RenderImageRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RenderImageRequest>() {

    /**
     * Caches the defaults constructor found by reflection; volatile makes a lookup done on one
     * thread visible to others, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RenderImageRequest>? = null

    /**
     * selectName returns indexes 0 to 7 in this order, and index n maps to mask bit 1 shl n in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "scriptIds",
        "scriptVersions",
        "imageUrls",
        "imageData",
        "width",
        "height",
        "inputParam",
        "fileType",
    )

    /**
     * Also decodes and encodes scriptVersions, since both properties are List<Int>.
     */
    private val scriptIdsAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Integer::class.java),
        emptySet(),
        "scriptIds",
    )

    private val imageUrlsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "imageUrls",
    )

    private val imageDataAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "imageData",
    )

    /**
     * Shared by width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "width",
    )

    private val inputParamAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "inputParam",
    )

    private val fileTypeAdapter: JsonAdapter<ImageFileType?> = moshi.adapter(
        ImageFileType::class.java,
        emptySet(),
        "fileType",
    )

    override fun fromJson(reader: JsonReader): RenderImageRequest {
        var width = 0
        var height = 0
        var scriptIds: List<Int>? = null
        var scriptVersions: List<Int>? = null
        var inputParam: String? = null
        var imageUrls: List<String>? = null
        var imageData: String? = null
        var fileType: ImageFileType? = null
        // A cleared bit marks a property read from JSON; set bits take the constructor default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-nullable property fails at once through
                    // Util.unexpectedNull rather than falling back to the default.
                    scriptIds = scriptIdsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scriptIds", "scriptIds", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    scriptVersions = scriptIdsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scriptVersions", "scriptVersions", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    imageUrls = imageUrlsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("imageUrls", "imageUrls", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // imageData and fileType accept null, so an explicit null still clears the bit
                    // and is passed as the value.
                    imageData = imageDataAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    width = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("width", "width", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    height = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("height", "height", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    inputParam = inputParamAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("inputParam", "inputParam", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    fileType = fileTypeAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop decoding.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -256 is -1 with its low eight bits cleared, meaning every property was present; the
        // casts below then hold because each non-nullable value was set, or the read above already
        // threw.
        if (mask == -256) {
            return RenderImageRequest(
                scriptIds = scriptIds as List<Int>,
                scriptVersions = scriptVersions as List<Int>,
                imageUrls = imageUrls as List<String>,
                imageData = imageData,
                width = width,
                height = height,
                inputParam = inputParam as String,
                fileType = fileType,
            )
        }
        // Otherwise uses the synthetic constructor that takes the mask and a marker and fills each
        // property whose bit is still set with its default.
        val constructor = this.constructorRef ?: RenderImageRequest::class.java.getDeclaredConstructor(
            List::class.java,
            List::class.java,
            List::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            ImageFileType::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        // Example: JSON holding only width 100 leaves mask as -1 and 0x10.inv(), which is -17, so
        // width comes from the arguments and the other seven properties take their defaults; the
        // nulls passed for those properties are not used.
        return constructor.newInstance(
            scriptIds,
            scriptVersions,
            imageUrls,
            imageData,
            width,
            height,
            inputParam,
            fileType,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: RenderImageRequest?) {
        // A null value is refused; callers that need null output must wrap the adapter with
        // nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Keys are written in the same order as options.
        writer.beginObject()
        writer.name("scriptIds")
        scriptIdsAdapter.toJson(writer, value.scriptIds)
        writer.name("scriptVersions")
        scriptIdsAdapter.toJson(writer, value.scriptVersions)
        writer.name("imageUrls")
        imageUrlsAdapter.toJson(writer, value.imageUrls)
        writer.name("imageData")
        imageDataAdapter.toJson(writer, value.imageData)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("inputParam")
        inputParamAdapter.toJson(writer, value.inputParam)
        writer.name("fileType")
        fileTypeAdapter.toJson(writer, value.fileType)
        writer.endObject()
    }

    /**
     * Returns GeneratedJsonAdapter(RenderImageRequest); 40 is only the builder's starting
     * capacity.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("RenderImageRequest")
        append(')')
    }
}
