/*
 * Holds a sticker's sliders and prepares them in build: one slider is marked on by default, and
 * each slider's default values are normalized. The activeSliderIndex field starts at the -1
 * marker, so build picks the last slider.
 */
package com.linecorp.kale.android.camera.shooting.sticker

class StickerSliderSettings {
    var sliders: List<StickerSliderSetting>
    private val DEFAULT_ACTIVE_SLIDER_INDEX = -1
    private var activeSliderIndex = DEFAULT_ACTIVE_SLIDER_INDEX
    var usesAppBeautyDistortion = false
    fun build() {
        if (activeSliderIndex == DEFAULT_ACTIVE_SLIDER_INDEX) {
            // With no sliders lastIndex is -1, so no slider gets defaultOn.
            activeSliderIndex = sliders.lastIndex
        }
        for (i in sliders.indices) {
            val slider = sliders[i]
            slider.defaultOn = activeSliderIndex == i
            slider.defaultValues?.forEach {
                it.updateDefaultValue()
            }
        }
    }

    fun hasSlider(): Boolean = sliders.isNotEmpty()

    fun getSlider(index: Int): StickerSlider? {
        // An index at or past the size returns null instead of throwing.
        if (sliders.size > index) {
            return sliders[index]
        }
        return null
    }

    init {
        sliders = emptyList()
    }
}
