/*
 * Reads and writes LandmarkConfig with Moshi using primitive boolean and int adapters. fromJson
 * tracks in a two-bit mask which keys appeared. When both did, it picks the plain constructor;
 * otherwise it uses a cached reflective constructor that applies the declared defaults for absent
 * keys. toJson always writes both fields.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LandmarkConfigJsonAdapter(moshi: Moshi) : JsonAdapter<LandmarkConfig>() {
    @Volatile
    private var constructorCache: Constructor<LandmarkConfig>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("detectLandmark", "landmarkMaxImageSize")

    private val detectLandmarkAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "detectLandmark")

    private val landmarkMaxImageSizeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "landmarkMaxImageSize")

    override fun fromJson(reader: JsonReader): LandmarkConfig {
        // These starting values reach the object only through keys that appear and overwrite them;
        // for an absent key the mask bit stays set and the mask-taking constructor uses the
        // declared default instead.
        var detectLandmark: Boolean? = false
        var landmarkMaxImageSize: Int? = 0
        reader.beginObject()
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    detectLandmark = detectLandmarkAdapter.fromJson(reader)
                    // An explicit null is rejected even though both fields have defaults.
                    if (detectLandmark == null) {
                        throw Util.unexpectedNull("detectLandmark", "detectLandmark", reader)
                    }

                    mask = mask and 1.inv()
                }
                1 -> {
                    landmarkMaxImageSize = landmarkMaxImageSizeAdapter.fromJson(reader)
                    if (landmarkMaxImageSize == null) {
                        throw Util.unexpectedNull("landmarkMaxImageSize", "landmarkMaxImageSize", reader)
                    }

                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bit 0 (detectLandmark) and bit 1 (landmarkMaxImageSize) cleared, so both
        // keys were read and the non-null assertions hold.
        return if (mask == -4) {
            LandmarkConfig(detectLandmark!!, landmarkMaxImageSize!!)
        } else {
            // Example: {"detectLandmark": false} leaves mask at -2, so this path runs and the
            // constructor receives false, 0 and -2, keeping the default 512 for
            // landmarkMaxImageSize.
            val localConstructor: Constructor<LandmarkConfig>? = this.constructorCache
            val constructor: Constructor<LandmarkConfig> = localConstructor ?:LandmarkConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also{
                this.constructorCache = it
            }

            val result = constructor.newInstance(detectLandmark, landmarkMaxImageSize, mask, null)
            result
        }
    }

    /**
     * Null values throw rather than writing JSON null; wrap the adapter with nullSafe to allow
     * them.
     */
    override fun toJson(writer: JsonWriter, value_: LandmarkConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("detectLandmark")
        detectLandmarkAdapter.toJson(writer, value_.detectLandmark)
        writer.name("landmarkMaxImageSize")
        landmarkMaxImageSizeAdapter.toJson(writer, value_.landmarkMaxImageSize)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 36 equals the result's length: 21 characters of prefix, 14 of class name and 1
        // parenthesis.
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("LandmarkConfig").append(')').toString()
    }
}
