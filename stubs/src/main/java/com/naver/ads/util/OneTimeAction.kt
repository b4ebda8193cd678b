// Stand-in for the NAVER ads core's OneTimeAction (the core is not served): a one-shot timer on a
// handler, as GfpAdAdapter uses it for its load timeout.
package com.naver.ads.util

import android.os.Handler

class OneTimeAction(private val handler: Handler) {
    private var pending: Runnable? = null

    /** Runs [action] once after [delayMillis], replacing any action still waiting. */
    fun start(delayMillis: Long, action: Runnable) {
        stop()
        val once = object : Runnable {
            override fun run() {
                if (pending === this) {
                    pending = null
                    action.run()
                }
            }
        }
        pending = once
        handler.postDelayed(once, delayMillis)
    }

    /** Cancels the waiting action, if any. */
    fun stop() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
