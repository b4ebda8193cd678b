/*
 * Reads and writes ImagePickerOption with Moshi, handing each of the six fields to an adapter
 * taken from the Moshi instance at construction. fromJson matches keys against a fixed name table
 * and records in a bitmask which defaulted sections were seen. If all five config sections were
 * present it uses the plain constructor; otherwise it uses a reflectively found constructor that
 * takes the mask and fills in the missing sections. toJson always writes all six fields.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ImagePickerOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ImagePickerOption>() {
    @Volatile
    private var constructorCache: Constructor<ImagePickerOption>? = null

    /**
     * Order matters: selectName returns the index in this table, and the when branches in fromJson
     * rely on 0 meaning type through 5 meaning cameraConfig.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "commonConfig", "singleSelectConfig",
        "galleryConfig", "landmarkConfig", "cameraConfig")

    private val typeAdapter: JsonAdapter<Type> = moshi.adapter(Type::class.java, emptySet(), "type")

    private val commonConfigAdapter: JsonAdapter<CommonConfig> = moshi.adapter(CommonConfig::class.java, emptySet(), "commonConfig")

    private val singleSelectConfigAdapter: JsonAdapter<SingleSelectConfig> = moshi.adapter(SingleSelectConfig::class.java, emptySet(), "singleSelectConfig")

    private val galleryConfigAdapter: JsonAdapter<GalleryConfig> = moshi.adapter(GalleryConfig::class.java, emptySet(), "galleryConfig")

    private val landmarkConfigAdapter: JsonAdapter<LandmarkConfig> = moshi.adapter(LandmarkConfig::class.java, emptySet(), "landmarkConfig")

    private val cameraConfigAdapter: JsonAdapter<CameraConfig> = moshi.adapter(CameraConfig::class.java, emptySet(), "cameraConfig")

    override fun fromJson(reader: JsonReader): ImagePickerOption {
        reader.beginObject()
        var type: Type? = null
        var commonConfig: CommonConfig? = null
        var singleSelectConfig: SingleSelectConfig? = null
        var galleryConfig: GalleryConfig? = null
        var landmarkConfig: LandmarkConfig? = null
        var cameraConfig: CameraConfig? = null
        // Starts with every bit set; bits 1 to 5 stand for commonConfig through cameraConfig and
        // each is cleared once its key is read, while bit 0 for the required type is never
        // touched.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values; a repeated known key
                    // just overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = typeAdapter.fromJson(reader)
                    // An explicit JSON null is rejected for every field, even those with defaults;
                    // only an absent key falls back to a default.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    commonConfig = commonConfigAdapter.fromJson(reader)
                    if (commonConfig == null) {
                        throw Util.unexpectedNull("commonConfig", "commonConfig", reader)
                    }

                    mask = mask and 2.inv()
                }
                2 -> {
                    singleSelectConfig = singleSelectConfigAdapter.fromJson(reader)
                    if (singleSelectConfig == null) {
                        throw Util.unexpectedNull("singleSelectConfig", "singleSelectConfig", reader)
                    }

                    mask = mask and 4.inv()
                }
                3 -> {
                    galleryConfig = galleryConfigAdapter.fromJson(reader)
                    if (galleryConfig == null) {
                        throw Util.unexpectedNull("galleryConfig", "galleryConfig", reader)
                    }

                    mask = mask and 8.inv()
                }
                4 -> {
                    landmarkConfig = landmarkConfigAdapter.fromJson(reader)
                    if (landmarkConfig == null) {
                        throw Util.unexpectedNull("landmarkConfig", "landmarkConfig", reader)
                    }

                    mask = mask and 16.inv()
                }
                5 -> {
                    cameraConfig = cameraConfigAdapter.fromJson(reader)
                    if (cameraConfig == null) {
                        throw Util.unexpectedNull("cameraConfig", "cameraConfig", reader)
                    }

                    mask = mask and 32.inv()
                }
            }
        }
        reader.endObject()
        // -63 is -1 with bits 1 to 5 cleared, meaning all five config sections appeared, so no
        // default is needed and the casts to non-null types hold.
        if (mask == -63) {
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }

            return ImagePickerOption(type, commonConfig as CommonConfig,
                singleSelectConfig as SingleSelectConfig, galleryConfig as GalleryConfig, landmarkConfig as LandmarkConfig,
                cameraConfig as CameraConfig)
        } else {
            // Example: input with only type and cameraConfig leaves mask at -33, so bits 1 to 4
            // stay set and the constructor uses the defaults for commonConfig, singleSelectConfig,
            // galleryConfig and landmarkConfig; the trailing null fills the marker parameter.
            val localConstructor: Constructor<ImagePickerOption>? = this.constructorCache
            val constructor: Constructor<ImagePickerOption> = localConstructor ?: ImagePickerOption::class.java.getDeclaredConstructor(Type::class.java,
                CommonConfig::class.java, SingleSelectConfig::class.java,
                GalleryConfig::class.java, LandmarkConfig::class.java,
                CameraConfig::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
                this.constructorCache = it
            }

            // Type has no default, so its absence is reported on both paths.
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }

            val result = constructor.newInstance(type, commonConfig,
                singleSelectConfig, galleryConfig, landmarkConfig,
                cameraConfig, mask, null)
            return result
        }
    }

    /**
     * A null value throws instead of writing JSON null, so callers needing that must wrap the
     * adapter with nullSafe; fields go out in name-table order.
     */
    override fun toJson(writer: JsonWriter, value_: ImagePickerOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("commonConfig")
        commonConfigAdapter.toJson(writer, value_.commonConfig)
        writer.name("singleSelectConfig")
        singleSelectConfigAdapter.toJson(writer, value_.singleSelectConfig)
        writer.name("galleryConfig")
        galleryConfigAdapter.toJson(writer, value_.galleryConfig)
        writer.name("landmarkConfig")
        landmarkConfigAdapter.toJson(writer, value_.landmarkConfig)
        writer.name("cameraConfig")
        cameraConfigAdapter.toJson(writer, value_.cameraConfig)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 39 is exactly the result's length: 21 characters of prefix, 17 of class name
        // and 1 closing parenthesis.
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("ImagePickerOption").append(')').toString()
    }
}
