/*
 * Decides whether any edit exists, checking in turn a modified cutout flag, a nonzero offset, and
 * slide strengths that differ from their defaults.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import unnamed.BeautyItem2 as BeautyItem

internal fun isModified(
    modifiedAtCutouts: Map<Int, Boolean>,
    offsetX: Float,
    offsetY: Float,
    effectStrengths: Map<Int, Map<BeautyItem.Slide, Float>>
): Boolean {
    if (modifiedAtCutouts.values.any { it }) {
        return true
    }
    if (isNonZero(offsetX, offsetY)) {
        return true
    }
    if (effectStrengths.isNotEmpty()) {
        with(effectStrengths) {
            values.forEach {
                // The return leaves isModified at the first slide whose value differs from its
                // default; empty inner maps change nothing.
                it.forEach { (slide, value) ->
                    if (slide.default != value) return true
                }
            }
        }
    }
    return false
}
