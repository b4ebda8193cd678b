/*
 * Maps the two paint mask modes, mask and eraser, to integer codes.
 */
package com.fendezo.baobab.editor.image.beauty

enum class BeautyPaintMaskType(val kuruValue: Int) {
    MASK(0),
    ERASER(1);

    companion object
}
