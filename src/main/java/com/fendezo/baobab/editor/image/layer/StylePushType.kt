/*
 * Lists style push kinds, each tied to a fixed kuruValue from 0 to 6.
 */
package com.fendezo.baobab.editor.image.layer

enum class StylePushType(val kuruValue: Int) {
    NONE(0),
    OPACITY(1),
    BLEND(2),
    STROKE(3),
    SHADOW(4),
    FILL(5),
    ADJUST(6),
}
