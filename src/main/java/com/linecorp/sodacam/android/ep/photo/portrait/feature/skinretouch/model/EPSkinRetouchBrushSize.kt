/*
 * Five brush presets, each pairing a strength multiplier with a brush size in whole pixels and a
 * tracking-mark size in fractional pixels, both converted from dp.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model

import unnamed.DisplayUtils

enum class EPSkinRetouchBrushSize(
    val strength: Float,
    val brushSize: Int,
    val trackingMarkSize: Float,
) {
    /**
     * Each step up adds 0.2 to strength and 5dp to the mark size, from 0.6 and 5dp up to 1.4 and
     * 25dp.
     */
    SIZE1(0.6f, DisplayUtils.dpToPixelsInt(10), DisplayUtils.dpToPixels(5f)),
    SIZE2(0.8f, DisplayUtils.dpToPixelsInt(13), DisplayUtils.dpToPixels(10f)),
    SIZE3(1.0f, DisplayUtils.dpToPixelsInt(15), DisplayUtils.dpToPixels(15f)),
    SIZE4(1.2f, DisplayUtils.dpToPixelsInt(18), DisplayUtils.dpToPixels(20f)),
    SIZE5(1.4f, DisplayUtils.dpToPixelsInt(21), DisplayUtils.dpToPixels(25f));
}
