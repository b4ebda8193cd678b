/*
 * Holds one float per slider, each starting at that slider's default, and indexes the array by the
 * slider's selectedIndex. init overwrites that index with the slider's position in the list. For
 * example, sliders with defaults 0.5 and 1.0 give values [0.5, 1.0], and getValue() returns 0.5.
 */
package unnamed

import com.fendezo.sticker.model.sticker.Sticker

class SliderValueSet(
    val stickerId: Long = Sticker.NULL.id,
    private val sliders: List<EPAiFlashSlider> = listOf()
) {

    companion object {
        val empty get() = EMPTY

        /**
         * A single shared instance with no sliders, whose values array is empty.
         */
        private val EMPTY = SliderValueSet()
    }

    /**
     * The default argument for getValue and setValue; it falls back to EMPTY when the list is
     * empty.
     */
    private val firstSlider: EPAiFlashSlider = if (sliders.size > 0) {
            sliders[0]
        } else {
            EPAiFlashSlider.EMPTY
        }

    val values: FloatArray = FloatArray(sliders.size) { sliders[it].default }

    init {
        // This mutates the slider objects themselves, so a slider placed in several sets keeps the
        // index from the last set built.
        sliders.forEachIndexed { i, slider ->
            slider.selectedIndex = i
        }
    }

    fun getValue(slider: EPAiFlashSlider = firstSlider): Float {
            // An empty slider reads as 0 here, and setValue ignores it.
            if (slider.isEmpty()) return 0f
            return values[slider.selectedIndex]
        }

    fun setValue(value: Float, slider: EPAiFlashSlider = firstSlider) {
            if (slider.isEmpty()) return
            values[slider.selectedIndex] = value
        }

}
