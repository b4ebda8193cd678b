package com.fendezo.viewcomponent.compose.components.zoom

import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Animates the image to new state.
 * This includes the image's scale, XY Offset and animatable bounds for each X and Y axis.
 *
 * The animations use the specified [zoomSpec].
 *
 * @param newOffsetX the new X offset value the image should animate to.
 * @param newOffsetY the new y offset value the image should animate to.
 * @param newScale the new scale value the image should animate to.
 * @param newBounds the new X and Y animatable bounds the image can go.
 * @return the [Job] launched for the scale animation.
 */
internal suspend fun ZoomAnimationHelper.animateTo(
    newOffsetX: Float,
    newOffsetY: Float,
    newScale: Float,
    newBounds: Rect? = null,
): Job = coroutineScope {
    // The three animations run at once. coroutineScope returns only after all finish, so the
    // returned scale Job is already complete. If one fails, the others are cancelled.
    launch { animateToOffsetX(newOffsetX, newBounds) }
    launch { animateToOffsetY(newOffsetY, newBounds) }
    launch { animateToScale(newScale) }
}
