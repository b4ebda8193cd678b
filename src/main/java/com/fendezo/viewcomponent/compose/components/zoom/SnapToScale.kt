package com.fendezo.viewcomponent.compose.components.zoom

/**
 * Snap the image to new Scale value.
 *
 * @param newScale the new scale value the image should snap to.
 */
internal suspend fun ZoomAnimationHelper.snapToScale(newScale: Float) {
    // snapTo cancels any running scale animation on scaleAnimatable.
    scaleAnimatable.snapTo(newScale)
}
