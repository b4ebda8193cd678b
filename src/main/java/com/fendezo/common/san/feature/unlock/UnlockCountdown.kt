/*
 * Polls once a second on a java.util.Timer until the wall clock passes expiryTime, then stops the
 * timer and hands contentId to the callback. Polling begins only when start is called, and
 * onExpired runs on the timer's own thread.
 */
package com.fendezo.common.san.feature.unlock

import java.util.Timer
import java.util.TimerTask
import unnamed.Casts

class UnlockCountdown(
    val contentId: String,
    val expiryTime: Long,
    val callback: ExpiryCallback
) {
    interface ExpiryCallback {
        fun onExpired(contentId: String)
    }

    private val timer = Timer()
    val pending = ArrayList<Any>()

    fun start() {
        // Delay 0 runs the first check at once, then every 1000 ms; with expiryTime = now + 2500,
        // ticks at 0, 1000 and 2000 see time left and the tick at 3000 fires.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // expiryTime is compared with epoch milliseconds, so it must be an absolute time,
                // not a duration.
                val now = System.currentTimeMillis()
                // Not expired yet: visit the pending entries; once expired, report it
                if (expiryTime - now >= 0L) {
                    val iterator = pending.iterator()
                    if (iterator.hasNext()) {
                        Casts.checkCast(iterator.next())
                        throw NullPointerException()
                    }
                    return
                }
                // Cancelling before the callback keeps later ticks from reporting expiry again.
                timer.cancel()
                callback.onExpired(contentId)
            }
        }, 0L, 1000L)
    }

}
