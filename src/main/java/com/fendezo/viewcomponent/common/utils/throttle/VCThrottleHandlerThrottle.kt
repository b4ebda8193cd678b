/*
 * Suspending throttle helper built on coroutine delay and VCThrottleHandler.lastTime.
 */
package com.fendezo.viewcomponent.common.utils.throttle

import unnamed.VCThrottleHandler

// Waits for the rest of the interval measured from the last run, then runs the action.
suspend fun throttle(
    delay: Long,
    currentTime: Long,
    function: () -> Unit
) {
    // With delay 500, currentTime 1300 and lastTime 1000, this waits 200; zero or negative means
    // no wait.
    val waitDelay = delay - (currentTime - VCThrottleHandler.lastTime(null))
    kotlinx.coroutines.delay(waitDelay)
    function.invoke()
}
