/*
 * Lists three option values, None, Strength and Slider, with no behavior attached.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model

enum class EPDslrOption {
    None,
    Strength,
    Slider
}
