package com.fendezo.viewcomponent.compose.components.zoom

import androidx.compose.ui.geometry.Offset

/**
 * Snaps the image to the x value of [newOffset].
 *
 * @param newOffset the offset whose x value the image should snap to.
 */
internal suspend fun ZoomAnimationHelper.snapToOffsetX(newOffset: Offset) {
    // Only x is used. snapTo cancels a running animation and clamps to current bounds.
    panAnimatable.snapTo(newOffset.x)
}
