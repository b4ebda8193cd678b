/*
 * Converts JsEventCameraData to and from JSON using the Moshi adapters for the enum and for Int.
 * fromJson rejects explicit nulls for both keys and tracks in a bit mask which keys were present.
 * It calls the primary constructor only when both were present; otherwise the reflective
 * default-arguments constructor fills in IMAGE_CAMERA or 800. toJson writes both keys.
 */
package com.linecorp.sodacam.android.jsbridge.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JsEventCameraDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JsEventCameraData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "landmarkMaxImgSize")

    private val typeAdapter: JsonAdapter<JsEventCameraType> =
        moshi.adapter(JsEventCameraType::class.java, emptySet(), "type")

    private val landmarkMaxImgSizeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "landmarkMaxImgSize")

    @Volatile
    private var constructorRef: Constructor<JsEventCameraData>? = null

    override fun fromJson(reader: JsonReader): JsEventCameraData {
        // type is nullable only until it is read. landmarkMaxImgSize uses 0 as a placeholder,
        // which the mask overrides when the key is missing.
        var type: JsEventCameraType? = null
        var landmarkMaxImgSize: Int = 0
        // Bit 0 tracks type and bit 1 tracks landmarkMaxImgSize; a bit that stays set selects the
        // data class default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    landmarkMaxImgSize = landmarkMaxImgSizeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("landmarkMaxImgSize", "landmarkMaxImgSize", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared, so type was read as non-null and the cast
        // holds. Example: JSON with only "type" leaves mask0 at 0xfffffffe; bit 1 stays set, so
        // landmarkMaxImgSize becomes 800.
        return if (mask0 == 0xfffffffc.toInt()) {
            JsEventCameraData(
                type = type as JsEventCameraType,
                landmarkMaxImgSize = landmarkMaxImgSize
            )
        } else {
            // The parameters are type, landmarkMaxImgSize, the mask and the marker, and null is
            // passed for the marker. The constructor is cached after the first reflective lookup.
            val localConstructor: Constructor<JsEventCameraData> = this.constructorRef ?:
                JsEventCameraData::class.java.getDeclaredConstructor(JsEventCameraType::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                localConstructor.newInstance(
                type,
                landmarkMaxImgSize,
                mask0,
                null
                )
        }
    }

    override fun toJson(writer: JsonWriter, value_: JsEventCameraData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("landmarkMaxImgSize")
        landmarkMaxImgSizeAdapter.toJson(writer, value_.landmarkMaxImgSize)
        writer.endObject()
    }

    /**
     * 39 is the length of "GeneratedJsonAdapter(JsEventCameraData)": 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("JsEventCameraData").append(')')
        }
}
