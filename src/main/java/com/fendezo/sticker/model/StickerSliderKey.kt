/*
 * Builds an ordered list of region codes for sticker sliders, running from the most specific code
 * to the catch-all ALL. The app's custom locale picks at most one country code, and Brazil and
 * Russia are checked only for locales not listed. A regional code may then follow, and ALL always
 * ends the list.
 */
package com.fendezo.sticker.model

import com.fendezo.renderkit.RenderKitConfig
import com.fendezo.workbag.locale.CustomLocale
import unnamed.LocaleChecker.isBrazil
import unnamed.LocaleChecker.isRussia
import unnamed.LocaleChecker.isSoutheastAsianRegion
import unnamed.LocaleChecker.isSpanishLatinAmerica

class StickerSliderKey() {

    companion object {
        const val COUNTRY = "country"
        const val DEFAULT_VALUE = "defaultValue"

        @JvmStatic
        fun getStickerSliderCountry(): List<String> {
            val result = mutableListOf<String>()
            // RenderKitConfig.initialize must have run, because appContext is read here for every
            // locale, even locales that never use it.
            val context = RenderKitConfig.getInstance().appContext

            when (CustomLocale.current()) {
                CustomLocale.KOREAN -> result.add("KR")
                CustomLocale.ENGLISH -> result.add("US")
                CustomLocale.JAPANESE -> result.add("JP")
                CustomLocale.CHINA -> result.add("CN")
                CustomLocale.THAILAND -> result.add("TH")
                CustomLocale.INDONESIAN -> result.add("ID")
                CustomLocale.VIETNAMESE -> result.add("VN")
                CustomLocale.HINDI -> result.add("IN")
                CustomLocale.TAIWAN -> result.add("TW")
                else -> when {
                    isBrazil(context) -> result.add("BR")
                    isRussia(context) -> result.add("RU")
                }
            }
            when {
                isSpanishLatinAmerica(context) -> result.addAll(arrayOf("S_A", "SOUTH_AMERICA"))
                isSoutheastAsianRegion(context) -> result.add("ASIA")
            }
            result.add("ALL")
            return result
        }

    }
}
