package com.linecorp.kale.android.camera.shooting.sticker

/**
 * kuruValue is not unique: BURN/COLOR_BURN share 3 and DODGE/COLOR_DODGE share 4, so a lookup by
 * value cannot tell them apart.
 */
enum class BlendType(val kuruValue: Int) {
    NORMAL(0),
    BLEND_SCREEN(22), // screen
    BLEND_OVERLAY(18), // overlay
    BLEND_HARDLIGHT(9), // hardlight
    BLEND_MULTIPLY(15), // multiply
    BLEND_COLOR_BURN(3), // color_burn
    BLEND_COLOR_DODGE(4), // color_dodge
    BLEND_REFLECT(21), // reflect
    BLEND_GLOW(8), // glow
    BLEND_LIGHTEN(11), // lighten
    BLEND_DARKEN(5), // darken
    BLEND_ADD(1), // add "linear_dodge"
    BLEND_LINEAR_LIGHT(14), // linear_light
    BLEND_LINEAR_BURN(12), // linear_burn
    BLEND_LINEAR_DODGE(13), // linear_dodge
    BLEND_AVERAGE(2),  // average
    BLEND_BURN(3), // "color_burn"
    BLEND_DODGE(4), // "color_dodge"
    BLEND_DIFFERENCE(6), // "difference"
    BLEND_EXCLUSION(7), // "exclusion"
    BLEND_HARDMIX(10), // "hard_mix"
    BLEND_NEGATION(16), // "negation"
    BLEND_PHOENIX(19),
    BLEND_PINLIGHT(20),
    BLEND_SOFTLIGHT(23),
    BLEND_SUBTRACT(24),
    BLEND_VIVIDLIGHT(25),
    BLEND_COLOR(26),
    BLEND_HUE(27),
    BLEND_SATURATION(28),
    BLEND_LUMINOSITY(29),
    BLEND_DIVIDE(30), // A/B
    ;

    /**
     * Every mode except NORMAL counts as a blend.
     */
    val isBlend: Boolean get() = this != NORMAL // needs Blend Combination
}
