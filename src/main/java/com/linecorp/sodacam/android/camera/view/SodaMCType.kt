package com.linecorp.sodacam.android.camera.view

/**
 * The kind of a makeup content (MC) selection: an effect, which opens the face-shape panel when it
 * carries a material alias, or a shape, which opens the beauty panel.
 */
enum class SodaMCType {
    Effect,
    Shape
}
