package com.linecorp.kale.android.camera.shooting.sticker.text.caption

import android.view.Gravity

/**
 * How a caption's lines are laid out: their alignment (Gravity.LEFT, CENTER or RIGHT) and whether
 * each line's layout keeps the font's top and bottom padding.
 */
class CaptionData(
    private val gravity: Int = Gravity.CENTER,
    private val fontPadding: Boolean = false
) {
    fun getTextAlign(): Int = gravity

    fun includeFontPadding(): Boolean = fontPadding
}
