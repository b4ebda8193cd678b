/*
 * Retouch hint styles, mapped to kuruValue 0 for the default style and 1 for the red style.
 */
package com.fendezo.baobab.editor.image.retouch

enum class RetouchHintType(val kuruValue: Int) {
    DEFAULT(0),
    RED_TYPE(1)
}
