package com.fendezo.viewcomponent.compose.components.zoom

/**
 * Animates the image to new Scale value.
 *
 * The animation uses the specified [zoomSpec].
 *
 * @param newScale the new scale value the image should animate to.
 */
internal suspend fun ZoomAnimationHelper.animateToScale(newScale: Float) {
    // No bounds are set for scale, so any newScale value is reached as given.
    scaleAnimatable.animateTo(newScale, zoomSpec)
}
