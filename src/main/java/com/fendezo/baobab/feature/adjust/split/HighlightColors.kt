/*
 * Lists the light highlight tint choices, each an Android color int. getColorVector turns a choice
 * into its red, green and blue channels scaled to 0..1.
 */
package com.fendezo.baobab.feature.adjust.split

import android.graphics.Color
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3

enum class HighlightColors(var color: Int) {
    None(Color.TRANSPARENT),
    Red(Color.parseColor("#ffb6b5")),
    Orange(Color.parseColor("#ffc393")),
    Yellow(Color.parseColor("#feea97")),
    Green(Color.parseColor("#b7f3b7")),
    Blue(Color.parseColor("#9dd9e5")),
    Purple((Color.parseColor("#bf8bdb")));

    /**
     * For example, #ffb6b5 gives (1.0, about 0.714, about 0.710). Alpha is dropped, so None gives
     * (0, 0, 0).
     */
    fun getColorVector() = Vector3(
        Color.red(this.color) / 255f,
        Color.green(this.color) / 255f,
        Color.blue(this.color) / 255f
    )

    companion object
}
