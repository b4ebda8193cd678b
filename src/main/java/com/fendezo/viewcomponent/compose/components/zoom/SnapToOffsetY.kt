package com.fendezo.viewcomponent.compose.components.zoom

import androidx.compose.ui.geometry.Offset

/**
 * Snaps the image to the y value of [newOffset].
 *
 * @param newOffset the offset whose y value the image should snap to.
 */
internal suspend fun ZoomAnimationHelper.snapToOffsetY(newOffset: Offset) {
    // Only y is used. snapTo cancels a running animation and clamps to current bounds.
    zoomAnimatable.snapTo(newOffset.y)
}
