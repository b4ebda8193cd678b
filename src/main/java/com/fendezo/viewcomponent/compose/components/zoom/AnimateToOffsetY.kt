package com.fendezo.viewcomponent.compose.components.zoom

/**
 * Animates the image to new OffsetY.
 * If the image [canZoom], also restricts the OffsetY to [newBounds] once the animation is done.
 *
 * The animation uses the specified [zoomSpec].
 *
 * @param newOffsetY the new y offset value the image should animate to.
 * @param newBounds the new Y animatable bounds the image can go.
 */
internal suspend fun ZoomAnimationHelper.animateToOffsetY(
    newOffsetY: Float,
    newBounds: androidx.compose.ui.geometry.Rect?,
) {
    // Bounds are cleared first so a target outside the old top/bottom range is not cut short at
    // the edge.
    zoomAnimatable.updateBounds(null, null)
    zoomAnimatable.animateTo(newOffsetY, zoomSpec)

    // The Y axis uses top and bottom. When these are not applied, it stays unbounded after the
    // move.
    if (canZoom && newBounds != null) {
        zoomAnimatable.updateBounds(newBounds.top, newBounds.bottom)
    }
}
