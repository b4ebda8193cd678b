/*
 * Enumerates blend modes, each paired with an integer code; NONE uses -1.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.model

enum class BlendMode(
    val value: Int,
) {
    NONE(-1),
    SCREEN(0),
    SOFT_LIGHT(1),
    MULTIPLY(2),
    OVERLAY(3),
    LIGHTEN(4),
    DARKEN(5),
    DODGE(6),
    ADD(7),
}
