/*
 * Render modes with predicates: LAYOUT_EDITOR_MODE counts both as original and as Kuru-handled
 * touch, and UNDEFINED matches none.
 */
package com.fendezo.baobab.render

enum class ImageRenderMode {
    UNDEFINED, ORIGINAL_MODE, LAYER_EDITOR_MODE, LAYOUT_EDITOR_MODE;

    fun isLayerMode(): Boolean {
        return this == LAYER_EDITOR_MODE;
    }

    fun isOriginalMode(): Boolean {
        return this == ORIGINAL_MODE || this == LAYOUT_EDITOR_MODE
    }

    fun isTouchHandleByKuruMode(): Boolean {
        return this == LAYER_EDITOR_MODE || this == LAYOUT_EDITOR_MODE
    }
}
