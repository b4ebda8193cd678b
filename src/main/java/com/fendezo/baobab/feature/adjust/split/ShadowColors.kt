/*
 * Lists the darker shadow tint choices, named like the highlight tints, each an Android color int.
 * getColorVector turns a choice into its RGB channels scaled to 0..1.
 */
package com.fendezo.baobab.feature.adjust.split

import android.graphics.Color
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3

enum class ShadowColors(var color: Int) {
    None(Color.TRANSPARENT),
    Red(Color.parseColor("#fe4d4c")),
    Orange(Color.parseColor("#f48022")),
    Yellow(Color.parseColor("#fecc02")),
    Green(Color.parseColor("#80d281")),
    Blue(Color.parseColor("#71c5d5")),
    Purple((Color.parseColor("#963a8d")));

    /**
     * For example, #fe4d4c gives (about 0.996, about 0.302, about 0.298). Alpha is ignored, so
     * None gives (0, 0, 0).
     */
    fun getColorVector() = Vector3(
        Color.red(this.color) / 255f,
        Color.green(this.color) / 255f,
        Color.blue(this.color) / 255f
    )

    companion object
}
