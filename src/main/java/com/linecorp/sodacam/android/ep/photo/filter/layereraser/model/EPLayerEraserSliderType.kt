/*
 * Lists the eraser slider kinds. Each one holds a label string resource id, which is zero when
 * none is given.
 */
package com.linecorp.sodacam.android.ep.photo.filter.layereraser.model

import com.fendezo.soda.android.R

enum class EPLayerEraserSliderType(
    val labelTxtResId: Int = 0,
) {
    NONE,
    NO_NAME,
    SIZE(
        R.string.edit_filter_eraser_size,
    ),
    OPACITY(
        R.string.edit_filter_eraser_opacity,
    ),
}
