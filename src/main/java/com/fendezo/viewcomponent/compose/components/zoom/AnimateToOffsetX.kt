package com.fendezo.viewcomponent.compose.components.zoom

/**
 * Animates the image to new OffsetX.
 * If the image [canZoom], also restricts the OffsetX to [newBounds] once the animation is done.
 *
 * The animation uses the specified [zoomSpec].
 *
 * @param newOffsetX the new x offset value the image should animate to.
 * @param newBounds the new X animatable bounds the image can go.
 */
internal suspend fun ZoomAnimationHelper.animateToOffsetX(
    newOffsetX: Float,
    newBounds: androidx.compose.ui.geometry.Rect?,
) {
    // Bounds are cleared first so the animation can reach newOffsetX even if it lies outside the
    // old bounds, e.g. old [-100, 100] would stop a move to 150 at 100.
    panAnimatable.updateBounds(null, null)
    panAnimatable.animateTo(newOffsetX, zoomSpec)

    // New bounds apply only after the animation ends. If canZoom is false or newBounds is null,
    // the X axis stays unbounded.
    if (canZoom && newBounds != null) {
        panAnimatable.updateBounds(newBounds.left, newBounds.right)
    }
}
