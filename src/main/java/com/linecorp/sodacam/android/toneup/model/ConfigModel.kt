/*
 * Holds the remote configuration decoded from JSON, with uo6 asking Moshi to generate its adapter
 * and ro6 naming each JSON key. Most sections are nullable and read through getters that
 * substitute a fallback when the section was missing or null, while splash gets its fallback at
 * construction time.
 */
package com.linecorp.sodacam.android.toneup.model

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class ConfigModel(
    @ro6(name = "cdnDomainPrefix") val cdnDomainPrefix: String,
    @ro6(name = "sharpness") val _sharpness: SharpnessConfiguration?,
    @ro6(name = "skinSmooth") val _skinSmooth: SkinSmoothConfiguration?,
    @ro6(name = "toneUp") val _toneUp: ToneUpConfiguration?,
    @ro6(name = "takeMode") val _takeMode: TakeModeConfiguration?,
    @ro6(name = "keyValue") val _keyValue: KeyValueConfiguration?,
    @ro6(name = "splash") val splash: SplashConfiguration = SplashConfiguration.empty
) {
    companion object {
        /**
         * One shared instance built from each section's own fallback and an empty cdnDomainPrefix;
         * default returns this same object on every call.
         */
        private val DEFAULT =
            ConfigModel(
                cdnDomainPrefix = "",
                _sharpness = SharpnessConfiguration.getDefault(),
                _skinSmooth = SkinSmoothConfiguration.minValue,
                _toneUp = ToneUpConfiguration.getDefault(),
                _takeMode = TakeModeConfiguration.default,
                _keyValue = KeyValueConfiguration.default,
                splash = SplashConfiguration.empty
            )

        val default: ConfigModel get() = DEFAULT
    }

    /**
     * Both galleryBannerPosition and getGenerativeAiOnOff read through this, so they answer from
     * KeyValueConfiguration.default when keyValue was absent or null.
     */
    val keyValueOrDefault: KeyValueConfiguration get() = _keyValue ?: KeyValueConfiguration.default

    /** Where the gallery list shows its ad banner (the key-value configuration's setting). */
    val galleryBannerPosition: GalleryBannerPosition get() = keyValueOrDefault.galleryBannerPosition

    /** Whether AI (generative) remove is on: the remote config's aiRemove key. */
    fun getGenerativeAiOnOff(): OnOff = keyValueOrDefault.aiRemove

    /**
     * The fallback is minValue, the same value DEFAULT uses for this section.
     */
    val skinSmoothOrDefault: SkinSmoothConfiguration get() = _skinSmooth ?: SkinSmoothConfiguration.minValue

    val takeModeOrDefault: TakeModeConfiguration get() = _takeMode ?: TakeModeConfiguration.default
}
