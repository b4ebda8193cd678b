/*
 * Defines five ordered brush sizes, each pairing a strength multiplier with a retouch UI size in
 * whole pixels and a tracking mark size in float pixels, both produced by SizeConverter.
 */
package com.linecorp.sodacam.android.edit.view.brush

import unnamed.SizeConverter

enum class CommonEditBrushSize(
    val strength: Float,
    val retouchUISize: Int,
    val trackingMarkSize: Float,
) {
    /**
     * Strength rises by 0.2 per step from 0.6 to 1.4; before conversion, UI size grows by 2 and
     * mark size by 5.
     */
    SIZE1(
        0.6f,
        SizeConverter.toPx(10.0f),
        SizeConverter.toPxFloat(5.0f)
    ),
    SIZE2(
        0.8f,
        SizeConverter.toPx(12.0f),
        SizeConverter.toPxFloat(10.0f)
    ),
    SIZE3(
        1.0f,
        SizeConverter.toPx(14.0f),
        SizeConverter.toPxFloat(15.0f)
    ),
    SIZE4(
        1.2f,
        SizeConverter.toPx(16.0f),
        SizeConverter.toPxFloat(20.0f)
    ),
    SIZE5(
        1.4f,
        SizeConverter.toPx(18.0f),
        SizeConverter.toPxFloat(25.0f)
    );

    companion object
}
