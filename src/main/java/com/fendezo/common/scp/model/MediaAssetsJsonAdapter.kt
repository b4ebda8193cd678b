/*
 * Converts MediaAssets to and from a JSON object, with one shared String adapter reading and
 * writing every value. Reading matches keys against a prepared options table, skips unknown keys
 * and records in a bit mask which of the four properties appeared. If all four appeared, the
 * primary constructor is used; otherwise a constructor that applies defaults is looked up by
 * reflection once and cached. Writing emits all four keys in a fixed order.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediaAssetsJsonAdapter(moshi: Moshi) : JsonAdapter<MediaAssets>() {
    /**
     * The key order here fixes the indexes selectName returns, so branches 0 to 3 below must stay
     * aligned with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "thumbnail", "beforePreview",
        "afterPreview")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Holds the defaults constructor after its first lookup; volatile so other threads see it once
     * set, and two first calls at once only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MediaAssets>? = null

    override fun fromJson(reader: JsonReader): MediaAssets {
        reader.beginObject()
        var type: String? = null
        // Starts with every bit set; bits 0 to 3 are cleared as type, thumbnail, beforePreview and
        // afterPreview are read, and a bit still set marks a parameter left to its default.
        var mask0 = -1
        var thumbnail: String? = null
        var beforePreview: String? = null
        var afterPreview: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present key holding JSON null is rejected with an error naming the
                    // property, while a missing key is left to the default.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    thumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnail",
                        "thumbnail", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    beforePreview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beforePreview",
                        "beforePreview", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    afterPreview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("afterPreview",
                        "afterPreview", reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()

        // All four properties were present, so the primary constructor can be used directly
        return if (mask0 == 0xfffffff0.toInt()) {
            MediaAssets(
                type = type as String,
                thumbnail = thumbnail as String,
                beforePreview = beforePreview as String,
                afterPreview = afterPreview as String
            )
        } else {
            // Example: an object with only type leaves mask0 at -1 and ~1, that is 0xfffffffe, so
            // bits 1 to 3 stay set and thumbnail, beforePreview and afterPreview get their
            // empty-string defaults.
            val localConstructor: Constructor<MediaAssets> = this.constructorRef
                ?: MediaAssets::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells this constructor which arguments to replace with defaults, so the
            // nulls passed for unread fields are not kept; the last null fills the marker
            // parameter.
            localConstructor.newInstance(
                type,
                thumbnail,
                beforePreview,
                afterPreview,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MediaAssets?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value_.thumbnail)
        writer.name("beforePreview")
        stringAdapter.toJson(writer, value_.beforePreview)
        writer.name("afterPreview")
        stringAdapter.toJson(writer, value_.afterPreview)
        writer.endObject()
    }

    /**
     * Capacity 33 is the exact length: 21 for the prefix, 11 for MediaAssets and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MediaAssets").append(')')
    }
}
