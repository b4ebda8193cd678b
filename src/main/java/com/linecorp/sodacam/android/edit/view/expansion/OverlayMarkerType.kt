/*
 * Lists eight overlay marker positions, four corners and four edges, and tells corners apart.
 */
package com.linecorp.sodacam.android.edit.view.expansion

internal enum class OverlayMarkerType {

    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,

    LEFT, TOP, RIGHT, BOTTOM;

    fun isCorner() = when (this) {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT -> true
        else -> false
    }
}
