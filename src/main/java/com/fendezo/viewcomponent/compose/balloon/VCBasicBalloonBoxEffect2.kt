/*
 * Suspending balloon box animation effect; calling it always throws NullPointerException, whatever
 * its arguments.
 */
package com.fendezo.viewcomponent.compose.balloon

import unnamed.BalloonAnimationSpec
import unnamed.BalloonState

suspend fun basicBalloonBoxEffect2(state: BalloonState, spec: BalloonAnimationSpec) {
    throw NullPointerException()
}
