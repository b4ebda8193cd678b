/*
 * Lists the brush kinds none, mask and eraser, with checks for two.
 */
package com.linecorp.sodacam.android.edit

enum class BeautyTouchBrushType {
    NONE, MASK, ERASER;

    fun isNone(): Boolean = this == NONE

    fun isEraser(): Boolean = this == ERASER
}
