/*
 * Suspending balloon box effect taking balloon state, container size, anchor bounds, density, and
 * balloon and arrow offset states; calling it always throws NullPointerException.
 */
package com.fendezo.viewcomponent.compose.balloon

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

import unnamed.BalloonState

suspend fun basicBalloonBoxEffect1(
    state: BalloonState,
    containerSize: IntSize,
    anchorBounds: Rect,
    density: Density,
    balloonOffset: State<Offset>,
    arrowOffset: State<Offset>
) {
    throw NullPointerException()
}
