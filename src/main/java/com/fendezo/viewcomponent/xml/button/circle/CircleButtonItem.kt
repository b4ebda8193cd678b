package com.fendezo.viewcomponent.xml.button.circle

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * What a SnowCircleButton draws: nothing, a filled circle of one colour, or a drawable's bitmap.
 */
sealed class CircleButtonItem {

    object None : CircleButtonItem()

    data class ColorItem(@ColorInt val color: Int) : CircleButtonItem()

    data class BitmapItem(@DrawableRes val resId: Int) : CircleButtonItem()
}
