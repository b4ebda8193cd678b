/*
 * True if either offset differs from zero; -0f counts as zero.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

internal fun isNonZero(offsetX: Float, offsetY: Float) = offsetX != 0f || offsetY != 0f
