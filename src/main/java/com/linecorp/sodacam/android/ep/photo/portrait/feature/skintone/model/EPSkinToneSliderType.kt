/*
 * Slider kinds, each defaulting to 0 except STRENGTH at 0.5.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.model

enum class EPSkinToneSliderType(val defaultValue: Float = 0f) {
    UNDERTONE,
    LIGHTNESS,
    STRENGTH(0.5f),
    GLOW,
}
