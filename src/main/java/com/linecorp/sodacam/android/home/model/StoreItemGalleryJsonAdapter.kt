/*
 * Reads and writes StoreItemGallery as a JSON object with the keys image and title, sharing one
 * String adapter for both. fromJson records seen keys in a bit mask. It calls the plain
 * constructor when both keys appear, and otherwise a cached reflective constructor that applies
 * the empty-string defaults.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreItemGalleryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StoreItemGallery>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image", "title")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "image")

    /**
     * Keeps the default-filling constructor across calls once it has been found.
     */
    @Volatile
    private var constructorRef: Constructor<StoreItemGallery>? = null

    /**
     * A JSON null for image or title throws rather than falling back to the empty default; unknown
     * keys are skipped.
     */
    override fun fromJson(reader: JsonReader): StoreItemGallery? {
        var image: String? = null
        var title: String? = null

        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "image", "image", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "title", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xfffffffc is -1 with bits 0 and 1 cleared. For example, {"image":"a"} leaves the mask
        // at 0xfffffffe, so bit 1 stays set and the call below gives title its default "".
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters present, invoke the constructor directly.
            return StoreItemGallery(
                image!!,
                title!!
            )
        }

        // Parameters are the two strings, an int mask and the marker type.
        val localConstructor: Constructor<StoreItemGallery> = constructorRef ?: StoreItemGallery::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
            constructorRef = this
        }
        return localConstructor.newInstance(image, title, mask0, null)
    }

    /**
     * Always writes both keys, so an empty title is emitted as an empty string rather than
     * omitted.
     */
    override fun toJson(writer: JsonWriter, value_: StoreItemGallery?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(StoreItemGallery)"
    }
}
