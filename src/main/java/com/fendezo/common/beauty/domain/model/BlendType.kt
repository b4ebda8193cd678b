/*
 * Maps each blend mode to an integer code held in kuruValue. The constants are not in numeric
 * order. BLEND_COLOR_BURN and BLEND_BURN both use 3, and BLEND_COLOR_DODGE and BLEND_DODGE both
 * use 4, so a code alone does not identify a single constant.
 */
package com.fendezo.common.beauty.domain.model

enum class BlendType(var kuruValue: Int) {
    NORMAL(0),
    BLEND_SCREEN(22),
    BLEND_OVERLAY(18),
    BLEND_HARDLIGHT(9),
    BLEND_MULTIPLY(15),
    BLEND_COLOR_BURN(3),
    BLEND_COLOR_DODGE(4),
    BLEND_REFLECT(21),
    BLEND_GLOW(8),
    BLEND_LIGHTEN(11),
    BLEND_DARKEN(5),
    BLEND_ADD(1),
    BLEND_LINEAR_LIGHT(14),
    BLEND_LINEAR_BURN(12),
    BLEND_LINEAR_DODGE(13),
    BLEND_AVERAGE(2),
    BLEND_BURN(3),
    BLEND_DODGE(4),
    BLEND_DIFFERENCE(6),
    BLEND_EXCLUSION(7),
    BLEND_HARDMIX(10),
    BLEND_NEGATION(16),
    BLEND_PHOENIX(19),
    BLEND_PINLIGHT(20),
    BLEND_SOFTLIGHT(23),
    BLEND_SUBTRACT(24),
    BLEND_VIVIDLIGHT(25),
    BLEND_COLOR(26),
    BLEND_HUE(27),
    BLEND_SATURATION(28),
    BLEND_LUMINOSITY(29),
    BLEND_DIVIDE(30)
}
