/*
 * Holds a list of settings sliders, built empty, as one default slider, or as a per-slider copy.
 */
package com.linecorp.kale.android.camera.shooting.sticker

class Configs(val sliders: ArrayList<ConfigSlider> = ArrayList()) {
    companion object {
        val NULL = Configs()


        fun createDefault(defaultSlideValue: Int): Configs {
            return Configs(ArrayList<ConfigSlider>().apply {
                this.add(ConfigSlider().apply {
                    this.displayName = DisplayName()
                    this.key = "stickerSliderValue"
                    this.value = defaultSlideValue.toFloat() })
            })
        }
    }

    fun copy(): Configs {
        val configs = Configs()
        for (slider in sliders) {
            // Each slider's copy keeps only its key, value, min and displayName.
            configs.sliders.add(slider.copy())
        }
        return configs
    }
}
