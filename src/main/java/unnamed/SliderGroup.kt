/*
 * Keeps one float value per slider, starting at each slider's default, and addresses them through
 * the index it writes into each slider.
 */
package unnamed

import com.fendezo.sticker.model.sticker.Sticker

class SliderGroup constructor(val id: Long = Sticker.NULL.id, private val sliders : List<Slider2> = emptyList()) {
    companion object {
        val EMPTY = SliderGroup()
    }

    val firstSlider = sliders.takeIf { it.size > 0 }?.let { it[0] } ?: Slider2.EMPTY

    // Current value of each slider, addressed by the slider's index.
    private val values = FloatArray(sliders.size)

    init {
        for (i in sliders.indices) {
            values[i] = sliders[i].defaultValue
        }
        for ((i, slider) in sliders.withIndex()) {
            // Overwrites the slider's own index, so a slider shared by two groups keeps the index
            // from the group built last.
            slider.index = i
        }
    }

    /** The strength bar can be moved only when the style has sliders. */
    val isAdjustable: Boolean get() = hasSliders()

    fun hasSliders() : Boolean {
        return !sliders.isEmpty()
    }

    /**
     * Returns the slider's default, not the value stored by setValue; a null slider gives 0.
     */
    fun getValue(slider: Slider2 = firstSlider) : Float {
        return if(slider.isNull) {
            0f
        } else {
            slider.defaultValue
        }
    }

    /**
     * Reads the current value through the index assigned in init; a null slider gives 0.
     */
    fun getValueAt(slider: Slider2 = firstSlider) : Float {
        return if(slider.isNull) {
            0f
        } else {
            values[slider.index]
        }
    }

    fun setValue(value : Float, slider: Slider2 = firstSlider) {
        // A null slider is ignored rather than indexed.
        if(slider.isNull) {
            return
        }

        values[slider.index] = value
    }

}
