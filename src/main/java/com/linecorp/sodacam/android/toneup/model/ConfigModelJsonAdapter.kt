/*
 * Converts ConfigModel to and from JSON for Moshi. fromJson matches keys in any order against the
 * seven-name options table and hands each value to a per-type adapter obtained once from the Moshi
 * instance. It then builds the model with the plain constructor or, when splash was absent, with
 * the Kotlin default-arguments constructor found by reflection and cached in constructorRef.
 * toJson writes all seven keys in a fixed order.
 */
package com.linecorp.sodacam.android.toneup.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfigModelJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigModel>() {

    /**
     * selectName returns the index in this list, so the when branches below must keep the same
     * order; a new key needs both a name here and a branch.
     */
    private val options = JsonReader.Options.of(
        "cdnDomainPrefix", "sharpness", "skinSmooth", "toneUp", "takeMode", "keyValue", "splash"
    )
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "cdnDomainPrefix")
    private val sharpnessAdapter = moshi.adapter<SharpnessConfiguration>(SharpnessConfiguration::class.java, emptySet(), "_sharpness")
    private val skinSmoothAdapter = moshi.adapter<SkinSmoothConfiguration>(SkinSmoothConfiguration::class.java, emptySet(), "_skinSmooth")
    private val toneUpAdapter = moshi.adapter<ToneUpConfiguration>(ToneUpConfiguration::class.java, emptySet(), "_toneUp")
    private val takeModeAdapter = moshi.adapter<TakeModeConfiguration>(TakeModeConfiguration::class.java, emptySet(), "_takeMode")
    private val keyValueAdapter = moshi.adapter<KeyValueConfiguration>(KeyValueConfiguration::class.java, emptySet(), "_keyValue")
    private val splashAdapter = moshi.adapter<SplashConfiguration>(SplashConfiguration::class.java, emptySet(), "splash")

    // Cached synthetic constructor that applies the model's default values
    @Volatile
    private var constructorRef: Constructor<ConfigModel>? = null

    override fun fromJson(reader: JsonReader): ConfigModel {
        // Each set bit marks a parameter that still needs its default value
        var mask = -1
        var cdnDomainPrefix: String? = null
        var sharpness: SharpnessConfiguration? = null
        var skinSmooth: SkinSmoothConfiguration? = null
        var toneUp: ToneUpConfiguration? = null
        var takeMode: TakeModeConfiguration? = null
        var keyValue: KeyValueConfiguration? = null
        var splash: SplashConfiguration? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, while a missing key fails
                // later with missingProperty.
                0 -> cdnDomainPrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cdnDomainPrefix", "cdnDomainPrefix", reader)
                // This section and the next four accept a JSON null and leave the field null.
                1 -> sharpness = sharpnessAdapter.fromJson(reader)
                2 -> skinSmooth = skinSmoothAdapter.fromJson(reader)
                3 -> toneUp = toneUpAdapter.fromJson(reader)
                4 -> takeMode = takeModeAdapter.fromJson(reader)
                5 -> keyValue = keyValueAdapter.fromJson(reader)
                6 -> {
                    // Unlike the other sections, an explicit null splash is rejected instead of
                    // being replaced by its default.
                    splash = splashAdapter.fromJson(reader) ?: throw Util.unexpectedNull("splash", "splash", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                -1 -> {
                    // The unknown key's value is consumed too, so the reader is left on the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Holds exactly when splash was read, so every argument is known and reflection is not
        // needed.
        if (mask == 0xffffffbf.toInt()) {
            return ConfigModel(
                cdnDomainPrefix = cdnDomainPrefix ?: throw Util.missingProperty("cdnDomainPrefix", "cdnDomainPrefix", reader),
                _sharpness = sharpness,
                _skinSmooth = skinSmooth,
                _toneUp = toneUp,
                _takeMode = takeMode,
                _keyValue = keyValue,
                splash = splash as SplashConfiguration
            )
        }

        // The seven property types are followed by the mask int and the marker parameter that
        // Kotlin adds to a constructor with default arguments, so this list must change whenever
        // ConfigModel's parameters do.
        val localConstructor = constructorRef ?: ConfigModel::class.java.getDeclaredConstructor(
            String::class.java,
            SharpnessConfiguration::class.java,
            SkinSmoothConfiguration::class.java,
            ToneUpConfiguration::class.java,
            TakeModeConfiguration::class.java,
            KeyValueConfiguration::class.java,
            SplashConfiguration::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Bit 6 is still set in the mask here, so the constructor substitutes
        // SplashConfiguration.empty for the null splash; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            cdnDomainPrefix ?: throw Util.missingProperty("cdnDomainPrefix", "cdnDomainPrefix", reader),
            sharpness,
            skinSmooth,
            toneUp,
            takeMode,
            keyValue,
            splash,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ConfigModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null sections are still passed to their adapters, so what each of those keys holds for
        // null is up to that adapter.
        writer.beginObject()
        writer.name("cdnDomainPrefix")
        stringAdapter.toJson(writer, value.cdnDomainPrefix)
        writer.name("sharpness")
        sharpnessAdapter.toJson(writer, value._sharpness)
        writer.name("skinSmooth")
        skinSmoothAdapter.toJson(writer, value._skinSmooth)
        writer.name("toneUp")
        toneUpAdapter.toJson(writer, value._toneUp)
        writer.name("takeMode")
        takeModeAdapter.toJson(writer, value._takeMode)
        writer.name("keyValue")
        keyValueAdapter.toJson(writer, value._keyValue)
        writer.name("splash")
        splashAdapter.toJson(writer, value.splash)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ConfigModel)"
    }
}
