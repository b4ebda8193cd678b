/*
 * Picks a sticker slider's default values, icon and text for the current device locale out of
 * per-country lists. Each list entry carries a country or language code that checkLocale tests
 * against LocaleChecker, and each accessor takes the first matching entry or falls back to the
 * first entry. Front and back default values stay at -1 until DefaultValue.updateDefaultValue
 * fills them, so StickerSliderSettings.build should run before the camera or edit default values
 * are read.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.linecorp.sodacam.android.SodaApplication
import unnamed.LocaleChecker

class StickerSliderSetting : StickerSlider() {
    /**
     * Each list holds candidates per country or language code, and the getters below pick one
     * entry from it for each read.
     */
    private var icons: List<Icon>? = null
    private var texts: List<Text>? = null
    internal var defaultValues: List<DefaultValue>? = null
    private var usesCameraPosition = false
    private var usesFrontInGallery = false

    override val isFromSliderSettings: Boolean get() = true

    // Whether the given country or language code applies to the current device
    private fun checkLocale(countryCode: String?) = when (countryCode?.lowercase()) {
        "zh_cn", "cn" -> LocaleChecker.isChina(SodaApplication.getContext(), false)
        "ja", "jp" -> LocaleChecker.isJapan(SodaApplication.getContext(), false)
        "ko", "kr" -> LocaleChecker.isKorea(SodaApplication.getContext(), false)
        "vi", "vn" -> LocaleChecker.isVietnamese(SodaApplication.getContext(), false)
        "en", "us" -> LocaleChecker.isUnitedStates(SodaApplication.getContext(), false)
        "zh_tw" -> LocaleChecker.isTaiwan(SodaApplication.getContext(), false)
        "hi" -> LocaleChecker.isIndia(SodaApplication.getContext(), false)
        "in" -> LocaleChecker.isIndonesia(SodaApplication.getContext(), false)
        "all" -> true
        else -> false
    }

    private fun getDefaultCountryValue(): DefaultValue? {
        // The takeIf turns an empty list into null, so defaultValues[0] is reached only when at
        // least one entry exists.
        defaultValues?.takeIf { it.isNotEmpty() }?.let { defaultValues ->
            return defaultValues.find { checkLocale(it.country) } ?: defaultValues[0]
        }
        return null
    }

    override var defaultValue: Int
        set(value) { super.defaultValue = value }
        get() {
        // Example: entries jp with 70 and all with 50 give 70 on a Japanese device and 50
        // elsewhere; with no entries the result is 100.
        defaultValues?.takeIf { it.isNotEmpty() }?.let {
            return getDefaultCountryValue()?.defaultValue ?: DEFAULT
        }

        return DEFAULT
    }

    override val editDefaultValue: Int get() {
        getDefaultCountryValue()?.apply {
            // The gallery edit value follows the front or back camera value depending on
            // usesFrontInGallery.
            return if (usesFrontInGallery) defaultFrontValue else defaultBackValue
        }
        return DEFAULT
    }

    override val isUseFrontInGallery: Boolean get() = usesFrontInGallery

    override val isUseCameraPosition: Boolean get() = usesCameraPosition

    override fun getCameraDefaultValue(isFrontCamera: Boolean): Int {
        getDefaultCountryValue()?.apply {
            // Returns -1 if the matched entry's value was never set and updateDefaultValue has not
            // run.
            return if (isFrontCamera) defaultFrontValue else defaultBackValue
        }
        return DEFAULT
    }

    override var icon: List<StickerSlider.Icon>?
        set(value) { super.icon = value }
        get() = mutableListOf<StickerSlider.Icon>().apply {
        icons?.takeIf { it.isNotEmpty() }?.let { list ->
            val matched = list.find {
                checkLocale(it.country)
            } ?: list[0]
            add(StickerSlider.Icon().apply {
                // The id holds the matched country code, and the value holds that entry's icon
                // string.
                id = matched.country
                value = matched.icon
            })
        }
    }

    override var textIcon: List<StickerSlider.Icon>?
        set(value) { super.textIcon = value }
        get() = mutableListOf<StickerSlider.Icon>().apply {
        texts?.takeIf { it.isNotEmpty() }?.let { list ->
            val filtered = list.filter {
                checkLocale(it.lang)
            }
            // Prefer a region-specific text, then the "all" text, then the first entry
            val matched = filtered.find {
                it.lang != "all"
            } ?: filtered.find {
                it.lang == "all"
            } ?: list[0]
            add(StickerSlider.Icon().apply {
                id = matched.lang
                value = matched.text
            })
        }
    }

    class Icon {
        var country: String? = null
        var icon: String? = null
    }

    class Text {
        var lang: String? = null
        var text: String? = null
    }

    class DefaultValue {
        var country: String? = null

        /**
         * Range 0 to 100 is enforced only by updateDefaultValue.
         */
        var defaultValue: Int = DEFAULT

        /**
         * The value -1 marks the field as unset until updateDefaultValue copies defaultValue into
         * it.
         */
        var defaultBackValue: Int = INVALID_VALUE

        var defaultFrontValue: Int = INVALID_VALUE
        /**
         * The range check runs first, so an out-of-range defaultValue becomes 100 before it is
         * copied; e.g. defaultValue 150 with no back value gives back 100. Unset (-1) values
         * copy defaultValue.
         */
        fun updateDefaultValue() {
            if (defaultValue < 0 || defaultValue > 100) {
                defaultValue = DEFAULT
            }
            if (defaultBackValue == INVALID_VALUE) {
                defaultBackValue = defaultValue
            }
            if (defaultFrontValue == INVALID_VALUE) {
                defaultFrontValue = defaultValue
            }
        }
    }

    companion object {
        private const val INVALID_VALUE = -1
        private const val DEFAULT = 100
    }
}
