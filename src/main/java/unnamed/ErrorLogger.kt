package unnamed

import android.util.Log

/**
 * Logs a caught error with its tag and a line that tells the state at the time.
 */
class ErrorLogger {

    fun logError(e: Throwable, tag: String, message: String) {
        Log.e(tag, message, e)
    }

    companion object {
        @JvmStatic
        val instance = ErrorLogger()
    }
}
