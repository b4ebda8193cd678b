/*
 * Lists the retouch brush modes by integer value, where NONE (-1) means no brush is active.
 */
package com.fendezo.baobab.editor.image.retouch

enum class RetouchBrushType(val value: Int) {
    NONE(-1),
    MASK(0),
    ERASER(1);

    fun isEraser(): Boolean = this == ERASER

    fun isNone(): Boolean = this == NONE

    companion object {
        /**
         * This is a linear scan, so an unmatched value such as 5 yields NONE.
         */
        fun fromValue(value: Int) = values().find { it.value == value } ?: NONE
    }
}
