package com.fendezo.viewcomponent.compose.components.zoom

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

/**
 * Animates the image back to its original offset and scale.
 *
 * @return the [Job] launched for the scale animation.
 */
internal suspend fun ZoomAnimationHelper.reset(): Job = coroutineScope {
    // newBounds defaults to null, so both offset axes are left unbounded after reset.
    animateTo(
        newOffsetX = 0f,
        newOffsetY = 0f,
        newScale = 1f,
    )
}
