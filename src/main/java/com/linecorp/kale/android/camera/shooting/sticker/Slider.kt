package com.linecorp.kale.android.camera.shooting.sticker

import com.fendezo.renderkit.RenderKitConfig
import com.fendezo.workbag.locale.CustomLocale
import unnamed.LocaleChecker
import com.fendezo.sticker.model.sticker.DownloadedSticker

class Slider(
    val type: String? = null,
    val defaultValue: Long = 0,
    val defaultValues: List<DownloadedSticker.SliderCountry>? = ArrayList(),
    val text: List<DownloadedSticker.LanguageValues>? = ArrayList()
) {

    /**
     * 스티커 기본 슬라이더 값
     *
     * @param isGallery - 갤러리 띄웠을때 true
     */
    fun getDefaultValue(isGallery: Boolean): Float {
        // Keeps entries with no mode, plus EDIT entries in the gallery or CAMERA entries
        // otherwise.
        val sliderCountries: MutableList<DownloadedSticker.SliderCountry>? = defaultValues?.filter {
            if (isGallery) {
                it.mode.isNullOrEmpty() || it.mode == "EDIT"
            } else {
                it.mode.isNullOrEmpty() || it.mode == "CAMERA"
            }
        }?.toMutableList()
        val countries = getStickerSliderCountry()
        // 복수 국가 값 중에 1순위 순으로 우선값
        if (sliderCountries != null) {
            // The outer loop follows priority order, so a country code beats a region and a region
            // beats ALL. A default of 0 counts as unset and is skipped.
            for (countryCode in countries) {
                for (sliderCountry in sliderCountries) {
                    if (countryCode.equals(sliderCountry.country, ignoreCase = true)
                        && sliderCountry.defaultValue != 0L
                    ) {
                        // Values are stored as percent: 80 becomes 0.8f.
                        return sliderCountry.defaultValue / 100f
                    }
                }
            }
        }
        // Without a matching country value the slider's own default is used, so 0 gives 0f.
        return (defaultValue / 100f)
    }

    /**
     * [국가코드 또는 지역코드] StickerItem 에 정의된 Slider 의 default Country 검색 대상
     * 대상 국가코드나 지역코드가 존재 하는 경우 해당 슬라이더 값을 보여주고 없으며 다음 순위 기본값 노출
     *
     * e.g. 1. 해당 국가 또는 지역코드가 있는 경우 해당 국가 슬라이더 값으로 노출
     * 2. 대상 국가 또는 지역 코드가 없으면 ALL 노출
     *
     * @return List<String>
     */
    fun getStickerSliderCountry(): MutableList<String> {
        val countryLangs: MutableList<String> = mutableListOf()
        val context = RenderKitConfig.getInstance().appContext
        val locale = CustomLocale.current()
        // 코드 우선순위 : 국가 > 대륙 > 전세계
        when (locale) {
            CustomLocale.ENGLISH -> countryLangs.add("US")
            CustomLocale.KOREAN -> countryLangs.add("KR")
            CustomLocale.JAPANESE -> countryLangs.add("JP")
            CustomLocale.CHINA -> countryLangs.add("CN")
            CustomLocale.TAIWAN -> countryLangs.add("TW")
            CustomLocale.THAILAND -> countryLangs.add("TH")
            CustomLocale.INDONESIAN -> countryLangs.add("ID")
            CustomLocale.HINDI -> countryLangs.add("IN")
            CustomLocale.VIETNAMESE -> countryLangs.add("VN")
            else -> Unit
        }

        // Region codes come after the country code and before ALL. The two checks are exclusive,
        // and Latin America adds both of its spellings.
        if (LocaleChecker.isSpanishLatinAmerica(context)) {
            countryLangs.addAll(listOf("S_A", "SOUTH_AMERICA"))
        } else if (LocaleChecker.isSoutheastAsianRegion(context)) {
            countryLangs.add("ASIA")
        }

        // ALL is always last, so the list is never empty.
        countryLangs.add("ALL")
        return countryLangs
    }
}
