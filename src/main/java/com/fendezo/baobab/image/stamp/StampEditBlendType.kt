/*
 * Mirrors the sticker BlendType set for stamp editing: each of the 32 entries stores the kuruValue
 * of one BlendType constant. The chosen blend's integer can therefore be read straight from
 * kuruBlendType with no lookup table.
 */
package com.fendezo.baobab.image.stamp

import com.linecorp.kale.android.camera.shooting.sticker.BlendType

/**
 * Values are copied from BlendType when this enum initializes, so they follow whatever BlendType
 * defines. The ordinals here need not equal those values.
 */
enum class StampEditBlendType(val kuruBlendType: Int) {
    NORMAL(BlendType.NORMAL.kuruValue),
    BLEND_SCREEN(BlendType.BLEND_SCREEN.kuruValue),
    BLEND_OVERLAY(BlendType.BLEND_OVERLAY.kuruValue),
    BLEND_HARDLIGHT(BlendType.BLEND_HARDLIGHT.kuruValue),
    BLEND_MULTIPLY(BlendType.BLEND_MULTIPLY.kuruValue),
    BLEND_COLOR_BURN(BlendType.BLEND_COLOR_BURN.kuruValue),
    BLEND_COLOR_DODGE(BlendType.BLEND_COLOR_DODGE.kuruValue),
    BLEND_REFLECT(BlendType.BLEND_REFLECT.kuruValue),
    BLEND_GLOW(BlendType.BLEND_GLOW.kuruValue),
    BLEND_LIGHTEN(BlendType.BLEND_LIGHTEN.kuruValue),
    BLEND_DARKEN(BlendType.BLEND_DARKEN.kuruValue),
    BLEND_ADD(BlendType.BLEND_ADD.kuruValue),
    /**
     * Despite its name, this entry takes its value from BlendType.BLEND_LINEAR_LIGHT.
     */
    BLEND_LINEAR_RIGHT(BlendType.BLEND_LINEAR_LIGHT.kuruValue),
    BLEND_LINEAR_BURN(BlendType.BLEND_LINEAR_BURN.kuruValue),
    BLEND_LINEAR_DODGE(BlendType.BLEND_LINEAR_DODGE.kuruValue),
    BLEND_AVERAGE(BlendType.BLEND_AVERAGE.kuruValue),
    BLEND_BURN(BlendType.BLEND_BURN.kuruValue),
    BLEND_DODGE(BlendType.BLEND_DODGE.kuruValue),
    BLEND_DIFFERENCE(BlendType.BLEND_DIFFERENCE.kuruValue),
    BLEND_EXCLUSION(BlendType.BLEND_EXCLUSION.kuruValue),
    BLEND_HARDMIX(BlendType.BLEND_HARDMIX.kuruValue),
    BLEND_NEGATION(BlendType.BLEND_NEGATION.kuruValue),
    BLEND_PHOENIX(BlendType.BLEND_PHOENIX.kuruValue),
    BLEND_PINLIGHT(BlendType.BLEND_PINLIGHT.kuruValue),
    BLEND_SOFTLIGHT(BlendType.BLEND_SOFTLIGHT.kuruValue),
    BLEND_SUBTRACT(BlendType.BLEND_SUBTRACT.kuruValue),
    BLEND_VIVIDLIGHT(BlendType.BLEND_VIVIDLIGHT.kuruValue),
    BLEND_COLOR(BlendType.BLEND_COLOR.kuruValue),
    BLEND_HUE(BlendType.BLEND_HUE.kuruValue),
    BLEND_SATURATION(BlendType.BLEND_SATURATION.kuruValue),
    BLEND_LUMINOSITY(BlendType.BLEND_LUMINOSITY.kuruValue),
    BLEND_DIVIDE(BlendType.BLEND_DIVIDE.kuruValue);

    companion object
}
