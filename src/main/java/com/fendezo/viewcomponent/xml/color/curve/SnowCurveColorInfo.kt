/*
 * Holds the selected, unselected and histogram colors for each curve channel, and callers look
 * them up by CurveColorType. The eight-digit histogram strings carry a 33 alpha prefix, so those
 * colors are translucent.
 */
package com.fendezo.viewcomponent.xml.color.curve

import android.graphics.Color

import androidx.annotation.ColorInt

enum class SnowCurveColorInfo(
    @ColorInt private val selectedColor: Int,
    @ColorInt private val unselectedColor: Int,
    @ColorInt private val histogramColor: Int
) {
    WHITE(Color.parseColor("#ffffff"), Color.parseColor("#888888"), Color.parseColor("#33ababab")),
    RED(Color.parseColor("#ff5151"), Color.parseColor("#6b2e2e"), Color.parseColor("#33f25968")),
    GREEN(Color.parseColor("#7dd87e"), Color.parseColor("#375137"), Color.parseColor("#335dc05d")),
    BLUE(Color.parseColor("#3d86ff"), Color.parseColor("#213279"), Color.parseColor("#333d86ff"));


    companion object {
        /**
         * The when has no else branch, so adding a CurveColorType constant will not compile until
         * it is mapped here.
         */
        private fun colorInfoFor(colorType: CurveColorType) = when (colorType) {
            CurveColorType.WHITE -> WHITE
            CurveColorType.RED -> RED
            CurveColorType.GREEN -> GREEN
            CurveColorType.BLUE -> BLUE
        }

        fun getHistogramColor(colorType: CurveColorType) =
            colorInfoFor(colorType).histogramColor

        fun getSelectedColor(colorType: CurveColorType) =
            colorInfoFor(colorType).selectedColor

        fun getUnselectedColor(colorType: CurveColorType) =
            colorInfoFor(colorType).unselectedColor
    }
}
