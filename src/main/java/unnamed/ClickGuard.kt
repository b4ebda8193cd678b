package unnamed

import android.os.SystemClock

/**
 * Tells a repeated tap from a fresh one: isDoubleClick answers true when the previous call came
 * less than INTERVAL_MS earlier, and every call, answered true or not, becomes the previous one.
 */
object ClickGuard {
    private const val INTERVAL_MS = 500L

    private var lastClickTime = 0L

    /** Whether this click follows the last one too fast to count (isDoubleClick). */
    @JvmStatic
    fun isFastClick(): Boolean = isDoubleClick()

    @JvmStatic
    fun isDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val isDouble = now - lastClickTime < INTERVAL_MS
        lastClickTime = now
        return isDouble
    }
}
