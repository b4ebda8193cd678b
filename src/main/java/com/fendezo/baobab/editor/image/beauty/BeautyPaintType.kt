/*
 * Defines paint types with integer codes; all three share the default opacity and size.
 */
package com.fendezo.baobab.editor.image.beauty

enum class BeautyPaintType(val kuruValue: Int, val defaultOpacity: Float = 0.8f, val defaultSize: Float = 0.5f) {
    Tone(0),
    Tint(1),
    Glitter(2);

    companion object
}
