/*
 * Reads and writes EPEnhanceUploadImage as a JSON object with four string fields. fromJson matches
 * each name against options, parses its value with the shared stringAdapter and clears that
 * field's bit in mask. Unknown names are skipped, and an explicit JSON null throws. A final mask
 * of -16 means all four fields arrived and the constructor is called directly. Otherwise a cached
 * reflective constructor receives the mask, so missing fields take their empty-string defaults.
 * toJson writes all four fields in a fixed order.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class EPEnhanceUploadImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EPEnhanceUploadImage>() {
    /**
     * The order of these names fixes the indexes that selectName returns, and the when branches
     * below depend on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("app", "event", "imageGroupId",
            "base64Image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "app")

    @Volatile
    private var constructorCache: Constructor<EPEnhanceUploadImage>? = null

    override fun fromJson(reader: JsonReader): EPEnhanceUploadImage {
        var app: String? = null
        var event: String? = null
        var imageGroupId: String? = null
        var base64Image: String? = null

        // Bits 0 to 3 stand for app, event, imageGroupId and base64Image. Each starts set and is
        // cleared when its field is read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    app = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app",
                            reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    event = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event",
                            "event", reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    imageGroupId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("imageGroupId", "imageGroupId", reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    base64Image = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("base64Image", "base64Image", reader)
                    mask = mask and (8.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: a body without base64Image clears bits 0, 1 and 2, leaving -8. The reflective
        // branch then runs, and base64Image gets its default.
        return if (mask == -16) {
            EPEnhanceUploadImage(
                app = app!!,
                event = event!!,
                imageGroupId = imageGroupId!!,
                base64Image = base64Image!!
            )
        } else {
            // The lookup is cached. Two threads racing here may each resolve the constructor, and
            // whichever stores it last is kept.
            val localConstructor: Constructor<EPEnhanceUploadImage>? = constructorCache ?:
                    EPEnhanceUploadImage::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java)
                    .also { constructorCache = it }
            // Fields that were never read are passed as null. Their set bits in mask make the
            // constructor use the defaults instead.
            localConstructor!!.newInstance(app, event, imageGroupId, base64Image, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: EPEnhanceUploadImage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app")
        stringAdapter.toJson(writer, value_.app)
        writer.name("event")
        stringAdapter.toJson(writer, value_.event)
        writer.name("imageGroupId")
        stringAdapter.toJson(writer, value_.imageGroupId)
        writer.name("base64Image")
        stringAdapter.toJson(writer, value_.base64Image)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(EPEnhanceUploadImage)"
    }
}
