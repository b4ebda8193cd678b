/*
 * Holds one AI-flash slider setting for a sticker and slider type, plus a mutable selectedIndex
 * that starts at -1.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashSliderDiff
import com.fendezo.sticker.model.sticker.Sticker

data class EPAiFlashSlider(
    val stickerId: Long = Sticker.NULL.id,
    val sliderType: String = "",
    val default: Float = 0f,
) {
    companion object {
        private val sliderDiff = EPAiFlashSliderDiff()

        @JvmStatic
        val EMPTY = EPAiFlashSlider()
    }

    private val key: String = "${stickerId}_$sliderType"
    var selectedIndex: Int = -1

    /**
     * Data-class equality compares only the constructor values, so a default-built instance counts
     * as empty whatever its selectedIndex is.
     */
    fun isEmpty(): Boolean = this == EMPTY
}
