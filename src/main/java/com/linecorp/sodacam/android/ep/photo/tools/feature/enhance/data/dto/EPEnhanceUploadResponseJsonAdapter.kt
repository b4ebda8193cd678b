/*
 * Reads and writes EPEnhanceUploadResponse as a JSON object with one "uploadResults" array.
 * fromJson parses the array through listAdapter, which hands each element to the adapter Moshi
 * supplies for EPEnhanceUploadImageResult. It tracks in mask whether the field was seen and skips
 * unknown names. If the field is present, the constructor is called directly; otherwise a cached
 * reflective constructor fills in the empty-list default. toJson always writes the array.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class EPEnhanceUploadResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EPEnhanceUploadResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uploadResults")

    private val listAdapter: JsonAdapter<List<EPEnhanceUploadImageResult>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            EPEnhanceUploadImageResult::class.java
        ),
        emptySet(),
        "uploadResults"
    )

    @Volatile
    private var constructorCache: Constructor<EPEnhanceUploadResponse>? = null

    override fun fromJson(reader: JsonReader): EPEnhanceUploadResponse {
        var uploadResults: List<EPEnhanceUploadImageResult>? = null

        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null array throws here; only a missing field falls back to the
                    // default.
                    uploadResults = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "uploadResults",
                            "uploadResults",
                            reader
                        )
                    mask = mask and 1.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 means bit 0 was cleared, so "uploadResults" was read. An empty object leaves -1 and
        // takes the reflective path.
        return if (mask == -2) {
            EPEnhanceUploadResponse(
                uploadResults = uploadResults!!
            )
        } else {
            val localConstructor: Constructor<EPEnhanceUploadResponse>? =
                constructorCache ?: EPEnhanceUploadResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java,
                ).also { constructorCache = it }
            // uploadResults is null here, and the set bit 0 makes the constructor substitute its
            // default.
            localConstructor!!.newInstance(uploadResults, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: EPEnhanceUploadResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uploadResults")
        listAdapter.toJson(writer, value_.uploadResults)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(EPEnhanceUploadResponse)"
    }
}
