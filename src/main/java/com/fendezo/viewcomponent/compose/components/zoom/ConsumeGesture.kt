/*
 * Declares a suspending ZoomAnimationHelper extension that receives zoom, centroid and pan values
 * and returns a Job from a coroutineScope.
 */
package com.fendezo.viewcomponent.compose.components.zoom

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

internal suspend fun ZoomAnimationHelper.consumeGesture(
    zoom: Float,
    centroid: Offset,
    pan: Offset
): Job = coroutineScope<Job> {
    throw NullPointerException()
}
