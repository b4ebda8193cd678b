/*
 * Lists the patch brush kinds, each paired with a fixed integer key.
 */
package com.fendezo.baobab.editor.image.patch

enum class PatchBrushType(val key: Int) {
    RANGE(0),
    BLUR(1),
    FLIP(2)
}
