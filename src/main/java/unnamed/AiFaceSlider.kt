/*
 * Pairs an id with an optional ConfigSlider and reports the slider's value divided by 100 as a
 * Float. Equality and hashing use only the id and the slider, so the index set through setIndex
 * never affects them. getEmpty returns one shared default instance.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.ConfigSlider

class AiFaceSlider(
    private val aiFaceId: Long = 0L,
    private val configSlider: ConfigSlider? = null
) {
    private var index = -1

    fun setIndex(index: Int) {
        this.index = index
    }

    fun getSliderValue(): Float {
        // The division runs on value's own type before toFloat; a missing slider or value yields
        // 0f.
        return configSlider?.value?.div(100)?.toFloat() ?: 0f
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiFaceSlider) return false

        if (aiFaceId != other.aiFaceId) return false
        if (configSlider != other.configSlider) return false

        return true
    }

    override fun hashCode(): Int {
        var result = aiFaceId.hashCode()
        result = 31 * result + (configSlider?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EPAiFaceSlider(aiFaceId=$aiFaceId, configSlider=$configSlider)"
    }

    companion object {
        private val EMPTY = AiFaceSlider()
        fun getEmpty() = EMPTY
    }
}
