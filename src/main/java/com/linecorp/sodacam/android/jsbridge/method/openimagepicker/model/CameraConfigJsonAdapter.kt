/*
 * Reads and writes CameraConfig as a JSON object with six named keys, and hands each value to an
 * adapter obtained from the Moshi instance, including one for the nested BannerOption. fromJson
 * tracks which keys appeared in a six-bit mask. Unless all six appeared, it builds the result
 * through Kotlin's default-argument constructor, so absent keys get the defaults declared on
 * CameraConfig. toJson always writes all six keys in the same order.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CameraConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CameraConfig>() {
    /**
     * Positions 0 to 5 in this list are the cases matched in fromJson, so they must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "confirmBannerOption",
        "cameraPosition",
        "isHighResolution",
        "hasWatermark",
        "previewScriptId",
        "previewScriptVersion"
    )

    private val bannerOptionAdapter: JsonAdapter<BannerOption?> =
        moshi.adapter(BannerOption::class.java, emptySet(), "confirmBannerOption")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "cameraPosition")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isHighResolution")

    /**
     * This one adapter serves both previewScriptId and previewScriptVersion.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "previewScriptId")

    @Volatile
    private var constructorCache: Constructor<CameraConfig>? = null

    override fun fromJson(reader: JsonReader): CameraConfig {
        var confirmBannerOption: BannerOption? = null
        var cameraPosition: String? = null
        var isHighResolution: Boolean? = false
        var hasWatermark: Boolean? = false
        // These starting values are placeholders. When a key is absent, its mask bit stays set and
        // the constructor uses the declared default instead. For example, a missing
        // previewScriptVersion ends up as -1, not the 0 set on the next line.
        var previewScriptId: Int? = 0
        var previewScriptVersion: Int? = 0
        // The bits 1, 2, 4, 8, 0x10 and 0x20 follow the key order in options.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike the other keys, an explicit JSON null is kept here, and the bit is
                    // still cleared.
                    confirmBannerOption = bannerOptionAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    cameraPosition = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cameraPosition", "cameraPosition", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    isHighResolution = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isHighResolution", "isHighResolution", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    hasWatermark = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasWatermark", "hasWatermark", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    previewScriptId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "previewScriptId",
                            "previewScriptId",
                            reader
                        )
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    previewScriptVersion = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "previewScriptVersion",
                            "previewScriptVersion",
                            reader
                        )
                    mask = mask and 0x20.inv()
                }
                -1 -> {
                    // Names that are not in options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -64 is -1 with its low six bits cleared, so every key was present. For example,
        // {"cameraPosition":"back"} leaves the mask at -3, which gives a null banner, both flags
        // false, previewScriptId 0 and previewScriptVersion -1.
        if (mask == -64) {
            return CameraConfig(
                confirmBannerOption,
                cameraPosition!!,
                isHighResolution!!,
                hasWatermark!!,
                previewScriptId!!,
                previewScriptVersion!!
            )
        } else {
            var constructor = constructorCache
            if (constructor == null) {
                // This parameter list matches the default-argument constructor: the six property
                // types, the int mask and the marker. It must be updated whenever CameraConfig's
                // properties change.
                constructor = CameraConfig::class.java.getDeclaredConstructor(
                    BannerOption::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorCache = constructor
            }
            // The final null fills the marker slot, and the mask chooses which arguments are
            // replaced by defaults.
            return constructor.newInstance(
                confirmBannerOption,
                cameraPosition,
                isHighResolution,
                hasWatermark,
                previewScriptId,
                previewScriptVersion,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CameraConfig?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("confirmBannerOption")
        // The nested banner is written by the same adapter that reads it in fromJson.
        bannerOptionAdapter.toJson(writer, value.confirmBannerOption)
        writer.name("cameraPosition")
        stringAdapter.toJson(writer, value.cameraPosition)
        writer.name("isHighResolution")
        booleanAdapter.toJson(writer, value.isHighResolution)
        writer.name("hasWatermark")
        booleanAdapter.toJson(writer, value.hasWatermark)
        writer.name("previewScriptId")
        intAdapter.toJson(writer, value.previewScriptId)
        writer.name("previewScriptVersion")
        intAdapter.toJson(writer, value.previewScriptVersion)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            // The built name "GeneratedJsonAdapter(CameraConfig)" is exactly 34 characters long,
            // matching the capacity passed to buildString.
            append("CameraConfig")
            append(')')
        }
    }
}
