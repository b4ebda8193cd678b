package unnamed

import com.fendezo.sticker.SlideType

/**
 * One slider of a sticker: the engine property key it sets, its value before the user moves it,
 * and its kind (whose key is stored with the value).
 */
data class SlideItem(
    val key: String,
    val defaultValue: Float,
    val type: SlideType = SlideType.NORMAL,
)
