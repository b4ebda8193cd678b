/*
 * Suspending action that forwards its stored motion event to the fragment as a touch-up.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import android.view.MotionEvent

internal class EPRemoveOnUpAction1(
    private val fragment: EPRemoveFragment,
    private val event: MotionEvent,
) {
    suspend operator fun invoke() {
        EPRemoveFragment.sendTouchUpOf(fragment, event)
    }
}
