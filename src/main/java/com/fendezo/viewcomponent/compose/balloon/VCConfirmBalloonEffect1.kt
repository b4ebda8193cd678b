/*
 * Suspending confirm-balloon effect that reads image height and text readiness through their
 * helpers.
 */
package com.fendezo.viewcomponent.compose.balloon

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import unnamed.BalloonState
import unnamed.readImageHeight
import unnamed.readTextContentReady

suspend fun confirmBalloonEffect1(state: BalloonState, imageHeight: MutableState<Dp>, textContentReady: MutableState<Boolean>) {
    // Throws only when height exceeds 0.dp and text is ready; otherwise returns doing nothing.
    if (readImageHeight(imageHeight) > 0.dp && readTextContentReady(textContentReady)) {
        throw NullPointerException()
    }
}
