/*
 * Posts runnables to a main-looper Handler at a computed uptime. Tagged posts can be cancelled
 * together, and cancelAll clears every pending item on this handler.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class MainThreadScheduler {
    private val handler = Handler(Looper.getMainLooper())

    fun schedule(runnable: Runnable, tag: String, delay: Long) {
        handler.postAtTime(runnable, tag, calculateTime(delay))
    }

    fun schedule(runnable: Runnable, delay: Long) {
        handler.postAtTime(runnable, calculateTime(delay))
    }

    /**
     * Example: a delay of 500 at uptime 10000 gives 10500.
     */
    private fun calculateTime(delay: Long): Long {
        return SystemClock.uptimeMillis() + delay
    }

    fun cancel(tag: String) {
        handler.removeCallbacksAndMessages(tag)
    }

    fun cancelAll() {
        handler.removeCallbacksAndMessages(null)
    }

}
