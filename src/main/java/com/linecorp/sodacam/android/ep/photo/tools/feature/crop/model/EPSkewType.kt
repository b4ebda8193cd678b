/*
 * Names the two skew directions, with one flag property for each.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model

internal enum class EPSkewType {

    HORIZONTAL,
    VERTICAL;

    val isHorizontal: Boolean
        get() = this == HORIZONTAL

    val isVertical: Boolean
        get() = this == VERTICAL

}
