/*
 * Holds current integer values for a list of sliders, seeded from their defaults. Construction
 * writes each slider's list position into the slider itself, and getValue and setValue use that
 * position as the key. Sliders flagged from slider settings are also mirrored in the compact
 * enabledValues array. Equality ignores the values.
 */
package unnamed

import com.fendezo.sticker.model.sticker.Sticker

class StickerCommonValues(
    private val stickerId: Long = Sticker.NULL.id,
    val sliders: List<EPStickerCommonSlider> = emptyList(),
) {
    private val values = IntArray(sliders.size) { sliders[it].getDefaultValue() }
    val enabledValues = sliders.filter { it.isFromSliderSettings() }.map { it.getDefaultValue() }.toIntArray()
    /**
     * Maps a list position to a position in enabledValues, with -1 for unflagged sliders; flags
     * true, false, true give [0, -1, 1] and two enabled values.
     */
    private val enabledIndexes = IntArray(sliders.size) { -1 }

    init {
        var enabledIndex = 0
        sliders.forEachIndexed { index, sld ->
            sld.setCurrentIndex(index)
            if (sld.isFromSliderSettings()) {
                enabledIndexes[index] = enabledIndex++
            }
        }
    }

    fun getValue(slider: EPStickerCommonSlider): Int {
        return values[slider.getCurrentIndex()]
    }

    fun setValue(value: Int, slider: EPStickerCommonSlider) {
        if (slider.isFromSliderSettings()) {
            enabledValues[enabledIndexes[slider.getCurrentIndex()]] = value
        }
        values[slider.getCurrentIndex()] = value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerCommonValues) return false

        if (stickerId != other.stickerId) return false
        if (sliders != other.sliders) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stickerId.hashCode()
        result = 31 * result + sliders.hashCode()
        return result
    }

    override fun toString(): String {
        return "EPStickerCommonValues(stickerId=$stickerId, sliders=$sliders)"
    }

    companion object {
        private val EMPTY = StickerCommonValues()
        fun getEmpty() = EMPTY
    }
}
