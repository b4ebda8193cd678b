/*
 * Blur modes with checks for each; OFF marks a blur model unedited.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect

enum class GalleryBlurEffectType {
    OFF, CIRCLE, LINE;

    val isCircle: Boolean
        get() = CIRCLE == this

    val isLinear: Boolean
        get() = LINE == this

    val isOff: Boolean
        get() = OFF == this
}
