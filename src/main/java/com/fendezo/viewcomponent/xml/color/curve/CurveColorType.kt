/*
 * Lists the four curve channels (white, red, green and blue), each carrying its packed ARGB
 * display color.
 */
package com.fendezo.viewcomponent.xml.color.curve

import android.graphics.Color

enum class CurveColorType(val color: Int) {
    WHITE(0xFFFFFFFF.toInt()),
    RED(Color.parseColor("#ff5151")),
    GREEN(Color.parseColor("#7dd87e")),
    BLUE(Color.parseColor("#3d86ff"));

    companion object {
        private val Diff = CurveColorTypeDiff()
    }
}
