/*
 * Layer item edit modes, each carrying a distinct kuruValue from 0 to 8.
 */
package com.fendezo.baobab.image.stamp

enum class LayerItemEditMode constructor(val kuruValue: Int) {
    NONE(0), ERASER(1), BRUSH(2), BRUSH_LAYER(3), PATTERN(4), TEXT_EDIT_MODE(5), TEXT_INPUT(6), STYLE(7), NUM_EDIT_MODE(8);

}
