package unnamed

import android.os.SystemClock

/** Paces the render loop: throttle(fps) sleeps the rest of the frame interval since the last call. */
class FrameRateLimiter {
    private var lastFrameTime = 0L

    fun throttle(fps: Int) {
        if (fps <= 0) return
        val interval = 1000L / fps
        val now = SystemClock.uptimeMillis()
        if (lastFrameTime != 0L) {
            val wait = interval - (now - lastFrameTime)
            if (wait > 0) {
                try {
                    Thread.sleep(wait)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
            }
        }
        lastFrameTime = SystemClock.uptimeMillis()
    }

    fun reset() {
        lastFrameTime = 0L
    }
}
