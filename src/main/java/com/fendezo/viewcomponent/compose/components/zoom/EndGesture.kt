package com.fendezo.viewcomponent.compose.components.zoom

import kotlinx.coroutines.coroutineScope

/**
 * Handles the end of a gesture while zoom is active.
 */
internal suspend fun ZoomAnimationHelper.endGesture() {
    coroutineScope {
        // A null isZoomActive counts as inactive, so nothing happens.
        if (isZoomActive == true) {
            throw NullPointerException()
        }
    }
}
