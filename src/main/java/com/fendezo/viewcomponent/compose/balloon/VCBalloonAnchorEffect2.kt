/*
 * Suspending balloon anchor effect; calling it always throws NullPointerException, whatever its
 * arguments.
 */
package com.fendezo.viewcomponent.compose.balloon

import unnamed.BalloonHostState
import unnamed.BalloonState

suspend fun balloonAnchorEffect2(state: BalloonState, hostState: BalloonHostState, key: String) {
    throw NullPointerException()
}
