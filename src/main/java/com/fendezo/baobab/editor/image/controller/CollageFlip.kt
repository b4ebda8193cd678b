/*
 * Collage flip directions with the integer codes passed to the engine.
 */
package com.fendezo.baobab.editor.image.controller

enum class CollageFlip(val kuruValue: Int) {
    VERTICAL(1),
    HORIZONTAL(2)
}
