package unnamed

import com.fendezo.sticker.model.sticker.Sticker

/**
 * One slider of a sticker, found by its key; index is its place in its SliderGroup. EMPTY stands
 * for no slider.
 */
class Slider2(val id: Long = Sticker.NULL.id, val key: String = "", val defaultValue: Float = 0f) {
    var index = 0

    val isNull: Boolean
        get() = this === EMPTY

    companion object {
        @JvmField
        val EMPTY = Slider2()
    }
}
