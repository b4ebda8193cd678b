package unnamed

import android.os.SystemClock
import android.util.Log

/**
 * Marks the start of the camera's startup in the log, with the uptime it began at.
 */
class StartupTrace {
    private var beginTime = 0L

    fun begin() {
        beginTime = SystemClock.uptimeMillis()
        Log.d("StartupTrace", "startup begin at $beginTime")
    }
}
