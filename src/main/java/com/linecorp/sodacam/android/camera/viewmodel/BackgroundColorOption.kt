/*
 * Lists the colour-light background colours; each entry pairs a click name, a packed colour int,
 * the same colour as an RGB Vector3 of 0..1 channels, a selector drawable and flags for dark
 * colour and VIP. findByNClick maps a name back to an entry.
 */
package com.linecorp.sodacam.android.camera.viewmodel

import android.graphics.Color
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3
import com.fendezo.soda.android.R

enum class BackgroundColorOption(
    val nClick: String,
    val isDarkColor: Boolean = false,
    val isVip: Boolean = false,
    val color: Int,
    val vector: Vector3,
    val selectorDrawableRes: Int,
    val confirmXlt: Int = 0,
) {
    /**
     * The Vector3 channels are the hex bytes over 255: FC is 252, and 252/255 ≈ 0.988.
     */
    YELLOW(nClick = "yellow",    isDarkColor = false, isVip = false,
        color = Color.parseColor("#FCFFD1"), vector = Vector3(0.988f, 1.0f, 0.82f),
        selectorDrawableRes = R.drawable.selector_color_light_cream),
    WHITE(nClick = "white",      isDarkColor = false, isVip = false,
        color = Color.WHITE, vector = Vector3(1.0f, 1.0f, 1.0f),
        selectorDrawableRes = R.drawable.selector_color_light_white),
    /**
     * Only PINK, SKY_BLUE and BLUE set confirmXlt; the other three keep 0.
     */
    PINK(nClick = "pink",        isDarkColor = false, isVip = true,
        color = Color.parseColor("#FFDCEF"), vector = Vector3(1.0f, 0.863f, 0.937f),
        selectorDrawableRes = R.drawable.selector_color_light_pink,
        confirmXlt = R.string.vertical_colorlight_pink),
    SKY_BLUE(nClick = "skyblue", isDarkColor = false, isVip = true,
        color = Color.parseColor("#D1F1FF"), vector = Vector3(0.820f, 0.945f, 1.0f),
        selectorDrawableRes = R.drawable.selector_color_light_skyblue,
        confirmXlt = R.string.vertical_colorlight_skyblue),
    BLUE(nClick = "blue",        isDarkColor = true,  isVip = true,
        color = Color.parseColor("#4870EC"), vector = Vector3(0.282f, 0.439f, 0.925f),
        selectorDrawableRes = R.drawable.selector_color_light_blue,
        confirmXlt = R.string.vertical_colorlight_blue),
    PURPLE(nClick = "purple",    isDarkColor = true,  isVip = false,
        color = Color.parseColor("#822DD6"), vector = Vector3(0.510f, 0.176f, 0.839f),
        selectorDrawableRes = R.drawable.selector_color_light_purple);

    companion object {
        /**
         * Matches nClick ignoring case and returns the first hit, or null for an unknown name;
         * "SkyBlue" finds SKY_BLUE.
         */
        fun findByNClick(name: String): BackgroundColorOption? {
            return entries.find { it.nClick.equals(name, ignoreCase = true) }
        }
    }
}
